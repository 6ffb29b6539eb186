/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.core.particles.ParticleOptions, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.core.particles;

public interface ParticleOptions {
}

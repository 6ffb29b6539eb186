/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.core.particles.DustParticleOptions, written for Arcane Beam's build
 * and tests from the mod's own calls. Not the real class.
 */
package net.minecraft.core.particles;

import com.mojang.math.Vector3f;

/** A coloured dust particle of the given scale. */
public class DustParticleOptions implements ParticleOptions {
    public final Vector3f color;
    public final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "minecraft:dust";
    }
}

/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.effect.MobEffect, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.effect;

public class MobEffect {
}

/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.sounds.SoundSource, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    PLAYERS,
    BLOCKS,
    NEUTRAL,
    AMBIENT
}

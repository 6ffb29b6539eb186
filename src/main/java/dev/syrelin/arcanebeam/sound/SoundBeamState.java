/*
 * Exposes a single long value, the game time recorded when first seen.
 */
package dev.syrelin.arcanebeam.sound;

public interface SoundBeamState {
    long firstSeenGameTime();
}

package dev.syrelin.arcanebeam.sound;

import dev.syrelin.arcanebeam.mixin.accessor.AbstractSoundInstanceAccessor;

import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Identifies a Vault ability sound by the raw pitch and volume of the instance.
 */
public final class AbilitySoundClassifier {
    /**
     * Compared against the raw stored fields exposed by the accessor.
     */
    private static final float ARCANE_PITCH = 2.0f;
    private static final float ARCANE_VOLUME = 0.5f;
    private static final float ARCANE_TOLERANCE = 0.05f;

    private static final float RAIL_PITCH = 2.0f;
    private static final float RAIL_VOLUME = 0.5f;
    private static final float RAIL_TOLERANCE = 0.05f;

    private AbilitySoundClassifier() {
    }

    /**
     * True for the sound behind an Arcane shot: raw pitch 2.0 and raw volume 0.5.
     */
    public static boolean isVaultArcaneSound(SoundInstance sound) {
        // Instances that don't carry the accessor are never classified as ability sounds.
        if (!(sound instanceof AbstractSoundInstanceAccessor raw)) {
            return false;
        }

        return matchesArcane(raw.arcanebeam$getRawPitch(), raw.arcanebeam$getRawVolume());
    }

    /**
     * True for the sound behind a Rail Shot: raw pitch 2.0 and raw volume 0.5.
     */
    public static boolean isVaultRailSound(SoundInstance sound) {
        if (!(sound instanceof AbstractSoundInstanceAccessor raw)) {
            return false;
        }

        return matchesRail(raw.arcanebeam$getRawPitch(), raw.arcanebeam$getRawVolume());
    }

    /**
     * The window is inclusive: pitch 1.95 to 2.05 and volume 0.45 to 0.55 match. Float rounding
     * can land exactly on an edge either way.
     */
    static boolean matchesArcane(float rawPitch, float rawVolume) {
        return Math.abs(rawPitch - ARCANE_PITCH) <= ARCANE_TOLERANCE
                && Math.abs(rawVolume - ARCANE_VOLUME) <= ARCANE_TOLERANCE;
    }

    static boolean matchesRail(float rawPitch, float rawVolume) {
        return Math.abs(rawPitch - RAIL_PITCH) <= RAIL_TOLERANCE
                && Math.abs(rawVolume - RAIL_VOLUME) <= RAIL_TOLERANCE;
    }
}

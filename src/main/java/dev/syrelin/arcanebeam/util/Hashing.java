package dev.syrelin.arcanebeam.util;

import net.minecraft.util.Mth;

public final class Hashing {
    /** Scales the top 53 bits of a 64-bit value into the unit interval [0, 1). */
    private static final double UNIT_DOUBLE = 1.0 / (1L << 53);

    private Hashing() {
    }

    /** Cheap deterministic per-value scramble: the fractional part of a scaled sine. */
    public static float hash01(float value) {
        float s = Mth.m_14031_(value * 12.9898f) * 43758.5453f;
        return Mth.m_14187_(s);
    }

    /** Maps a 64-bit value to a deterministic double in [0, 1). */
    public static double unit(long value) {
        // The unsigned shift keeps the top 53 bits, exactly a double's precision. unit(-1) is 1 -
        // 2^-53, never 1.
        return (value >>> 11) * UNIT_DOUBLE;
    }

    /** splitmix64 finalizer: mixes value bits so adjacent inputs land far apart. */
    public static long mix64(long value) {
        // This is a pure function, so equal inputs always give equal outputs.
        value += 0x9E3779B97F4A7C15L;
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }
}

/*
 * Clamps an int into min to max; when min exceeds max, min is returned.
 */
package dev.syrelin.arcanebeam.util;

public final class IntMath {
    private IntMath() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.util.Mth, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /**
     * Exact Math.sin and Math.cos here; the game reads both from a lookup table, so results differ
     * slightly.
     */
    public static float m_14031_(float value) { return (float) Math.sin(value); }
    public static float m_14089_(float value) { return (float) Math.cos(value); }
    public static float m_14116_(float value) { return (float) Math.sqrt(value); }
    public static int m_14143_(float value) { return (int) Math.floor(value); }
    public static int m_14107_(double value) { return (int) Math.floor(value); }
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static int m_14045_(int value, int min, int max) { return value < min ? min : Math.min(value, max); }
    public static double m_14139_(double t, double from, double to) { return from + t * (to - from); }
    public static float m_14179_(float t, float from, float to) { return from + t * (to - from); }
    public static float m_14187_(float value) { return value - (float) Math.floor(value); }
}

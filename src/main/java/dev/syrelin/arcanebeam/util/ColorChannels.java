package dev.syrelin.arcanebeam.util;

/**
 * Splits a packed RGB color int into float channels in [0, 1].
 */
public final class ColorChannels {
    private ColorChannels() {
    }

    /**
     * The alpha byte is ignored. Example: 0xFF8000 gives red 1.0, green 128/255 ≈ 0.502 and blue
     * 0.
     */
    public static float red(int argb) {
        return ((argb >> 16) & 0xFF) / 255f;
    }

    public static float green(int argb) {
        return ((argb >> 8) & 0xFF) / 255f;
    }

    public static float blue(int argb) {
        return (argb & 0xFF) / 255f;
    }

    /** Fresh {r, g, b} floats. */
    public static float[] rgb(int argb) {
        return new float[] { ((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f };
    }
}

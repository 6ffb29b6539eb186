/*
 * Labyrinth route overlay settings, with defaults and min/max bounds held as static constants,
 * which LenientJson skips.
 */
package dev.syrelin.arcanebeam.config.model;

public final class LabyrinthSettings {
    public static final float DEFAULT_OPACITY = 0.85F;
    public static final float DEFAULT_WIDTH = 0.08F;
    public static final float DEFAULT_THICKNESS = 0.04F;
    public static final float DEFAULT_ELEVATION = 1.1F;
    public static final int DEFAULT_MAX_DISTANCE = 48;
    public static final int DEFAULT_ROUTE_COLOR = 0x33FF66;

    public static final float MIN_OPACITY = 0.05F;
    public static final float MAX_OPACITY = 1.0F;
    public static final float MIN_WIDTH = 0.02F;
    public static final float MAX_WIDTH = 0.5F;
    public static final float MIN_THICKNESS = 0.01F;
    public static final float MAX_THICKNESS = 0.3F;
    public static final float MIN_ELEVATION = 0.05F;
    public static final float MAX_ELEVATION = 3.0F;
    public static final int MIN_DISTANCE = 8;
    public static final int MAX_DISTANCE = 128;

    public boolean enabled = false;
    /**
     * Stored as the enum's id text rather than the enum, so the JSON holds "always" or "hold_key";
     * read it through visibilityMode.
     */
    public String visibility = LabyrinthVisibility.ALWAYS.id;
    /**
     * Packed 0xRRGGBB; a config string such as "#33FF66" is coerced to this int.
     */
    public int routeColor = DEFAULT_ROUTE_COLOR;
    public float opacity = DEFAULT_OPACITY;
    public float width = DEFAULT_WIDTH;
    public float thickness = DEFAULT_THICKNESS;
    public float elevation = DEFAULT_ELEVATION;
    public boolean fullbright = true;
    public boolean chevrons = false;
    public int maxDistance = DEFAULT_MAX_DISTANCE;

    /**
     * Unknown or null ids resolve to ALWAYS; for example "sometimes" matches no id, so the
     * fallback is returned.
     */
    public LabyrinthVisibility visibilityMode() {
        return LabyrinthVisibility.fromId(visibility, LabyrinthVisibility.ALWAYS);
    }
}

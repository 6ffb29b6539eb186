/*
 * Lists how a beam disappears. The config keeps the id string, and fromId finds its constant by an
 * exact match, giving null for null or any unknown id.
 */
package dev.syrelin.arcanebeam.config.model;

public enum FadeOutStyle {
    FADE("fade", "Fade"),
    SHRINK("shrink", "Shrink"),
    RETRACT("retract", "Retract");

    public final String id;
    public final String label;

    FadeOutStyle(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public static FadeOutStyle fromId(String id) {
        for (FadeOutStyle mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return null;
    }
}

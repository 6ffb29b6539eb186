/*
 * Lists how a beam appears. The config stores id, and fromId maps it back by an exact match,
 * returning null for an unknown or null id.
 */
package dev.syrelin.arcanebeam.config.model;

public enum FadeInStyle {
    FADE("fade", "Fade"),
    GROW("grow", "Grow"),
    EXTEND("extend", "Extend");

    public final String id;
    public final String label;

    FadeInStyle(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public static FadeInStyle fromId(String id) {
        for (FadeInStyle mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return null;
    }
}

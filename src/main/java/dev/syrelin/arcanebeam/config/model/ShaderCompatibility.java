/*
 * On or off values for the shader setting. The config holds id, and fromId returns the matching
 * constant, or null for an id that matches none, null included.
 */
package dev.syrelin.arcanebeam.config.model;

public enum ShaderCompatibility {
    ON("on", "On"),
    OFF("off", "Off");

    public final String id;
    public final String label;

    ShaderCompatibility(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public static ShaderCompatibility fromId(String id) {
        for (ShaderCompatibility mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return null;
    }
}

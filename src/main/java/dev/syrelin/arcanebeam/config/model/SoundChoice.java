/*
 * Sound choices for a beam. BeamSettings stores id, and fromId maps a stored string back to its
 * constant, giving null when no id is equal, including for null.
 */
package dev.syrelin.arcanebeam.config.model;

public enum SoundChoice {
    DEFAULT("default", "Default"),
    LASER("laser", "Laser"),
    RESOURCEPACK_1("resourcepack_1", "Resourcepack1"),
    RESOURCEPACK_2("resourcepack_2", "Resourcepack2");

    public final String id;
    public final String label;

    SoundChoice(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public static SoundChoice fromId(String id) {
        for (SoundChoice mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return null;
    }
}

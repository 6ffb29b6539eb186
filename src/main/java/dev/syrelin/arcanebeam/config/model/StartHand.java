/*
 * The hand a beam starts from. The config keeps id, and fromId returns the constant with that
 * exact id, or null otherwise.
 */
package dev.syrelin.arcanebeam.config.model;

public enum StartHand {
    OFFHAND("offhand", "Offhand"),
    MAIN_HAND("main_hand", "Main Hand");

    public final String id;
    public final String label;

    StartHand(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public static StartHand fromId(String id) {
        for (StartHand mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return null;
    }
}

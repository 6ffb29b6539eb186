/*
 * Vault altar sound choices, each pairing a stored id with a display label.
 */
package dev.syrelin.arcanebeam.config.model;

public enum VaultAltarSoundMode {
    DEFAULT("default", "Default"),
    ALTAR_1("altar_1", "Altar 1"),
    RESOURCEPACK_1("resourcepack_1", "Resourcepack1"),
    RESOURCEPACK_2("resourcepack_2", "Resourcepack2");

    public final String id;
    public final String label;

    VaultAltarSoundMode(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Yields null for an unmatched or null id, so the caller picks the default; the id comparison
     * is case-sensitive.
     */
    public static VaultAltarSoundMode fromId(String id) {
        for (VaultAltarSoundMode mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return null;
    }
}

package dev.syrelin.arcanebeam.config;

import dev.syrelin.arcanebeam.util.Gsons;

final class ConfigCopies {
    private ConfigCopies() {
    }

    /** A deep copy of a settings object, of the same runtime type (a Gson round trip of its fields). */
    @SuppressWarnings("unchecked")
    static <T> T copyOf(T settings) {
        return (T) Gsons.PRETTY.fromJson(Gsons.PRETTY.toJsonTree(settings), settings.getClass());
    }
}

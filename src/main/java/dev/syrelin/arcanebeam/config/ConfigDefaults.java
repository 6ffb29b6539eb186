/*
 * Builds fresh default objects: a bare Config for the whole file, or complete beam settings for
 * either the rail or the arcane kind.
 */
package dev.syrelin.arcanebeam.config;

import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.Config;

final class ConfigDefaults {
    private ConfigDefaults() {
    }

    static Config defaultConfig() {
        return new Config();
    }

    static BeamSettings defaultSettings(boolean rail) {
        return rail ? BeamSettings.defaultRail() : BeamSettings.defaultArcane();
    }
}

package dev.syrelin.arcanebeam.beam;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.BeamSettings;

/**
 * Identifies which beam channel a replacement beam belongs to.
 */
public enum BeamKind {
        ARCANE,
        RAIL;

        /**
         * Reads ArcaneBeamConfig.INSTANCE on every call rather than keeping the settings.
         */
        public BeamSettings settings() {
                return this == RAIL ? ArcaneBeamConfig.INSTANCE.rail : ArcaneBeamConfig.INSTANCE.arcane;
        }
}

package dev.syrelin.arcanebeam.beam;

import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.sound.SoundBeamState;

/** The beam one player is casting now, with the game times it was first and last seen. */
public record ActiveBeam(BeamKind kind, BeamSettings settings, long firstSeenGameTime, long lastSeenGameTime)
        implements SoundBeamState {
    /**
     * Ticks after the first sighting at which the beam has faded out: a rail shot lasts its lifetime (at least its
     * fade-out), an Arcane beam its lifetime and fade-out after the last sighting.
     */
    long spanTicks() {
        return kind == BeamKind.RAIL
                ? Math.max(Math.max(settings.lifetimeTicks, settings.fadeOutTicks), 2)
                : lastSeenGameTime - firstSeenGameTime + settings.lifetimeTicks + settings.fadeOutTicks;
    }

    boolean expired(long gameTime) {
        return gameTime - firstSeenGameTime > spanTicks();
    }
}

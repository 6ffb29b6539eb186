/*
 * Runs a fixed list of clear methods from the mod's visual, particle and labyrinth managers to
 * drop effect state tied to the current level; runAll calls them in list order.
 */
package dev.syrelin.arcanebeam.client;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.ability.altar.VaultAltarBeamManager;
import dev.syrelin.arcanebeam.ability.blastwave.BlastWaveVisualManager;
import dev.syrelin.arcanebeam.ability.lightning.LightningStrikeShockwaveManager;
import dev.syrelin.arcanebeam.ability.smite.SmiteVisualManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.beam.RemotePlayerParticleManager;
import dev.syrelin.arcanebeam.beam.ResourcePackParticleStyle;
import dev.syrelin.arcanebeam.labyrinth.LabyrinthManager;

import java.util.List;

/**
 * Clears client effect state that belongs to the current level.
 */
final class ClientEffectResets {
    private static final List<Runnable> RESETS = List.of(
            StormArrowVisualManager::clear,
            LightningStrikeShockwaveManager::clear,
            BlastWaveVisualManager::clear,
            SmiteVisualManager::clear,
            VaultAltarBeamManager::clear,
            RemotePlayerParticleManager::clear,
            LabyrinthManager::clear,
            ResourcePackParticleStyle::clear);

    private ClientEffectResets() {
    }

    static void runAll() {
        // Each reset runs on its own, so an exception or class-linking error in one manager is
        // logged and the remaining resets still run.
        for (Runnable reset : RESETS) {
            try {
                reset.run();
            } catch (RuntimeException | LinkageError failure) {
                ArcaneBeam.LOGGER.warn("Arcane Beam could not reset per-level effect state", failure);
            }
        }
    }
}

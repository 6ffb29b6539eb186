/*
 * Registers the client-side Forge event handlers for each feature, wrapping every handler with
 * that feature's guard before it goes on the global event bus. Each feature gets a tick listener
 * and a render-stage listener, and the lightning and storm arrow features also get an entity-join
 * listener. `register` must run once, or handlers would be subscribed again and called more than
 * once per event.
 */
package dev.syrelin.arcanebeam.client;

import dev.syrelin.arcanebeam.ability.altar.VaultAltarBeamManager;
import dev.syrelin.arcanebeam.ability.blastwave.BlastWaveVisualManager;
import dev.syrelin.arcanebeam.ability.lightning.LightningStrikeShockwaveManager;
import dev.syrelin.arcanebeam.ability.smite.SmiteVisualManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.beam.ArcaneBeamManager;
import dev.syrelin.arcanebeam.beam.RemotePlayerParticleManager;
import dev.syrelin.arcanebeam.labyrinth.LabyrinthManager;
import dev.syrelin.arcanebeam.util.FeatureGuard;
import dev.syrelin.arcanebeam.util.Features;

import java.util.function.Consumer;

import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

/** Subscribes every feature handler with its runtime guard applied. */
final class GuardedEvents {
    private GuardedEvents() {
    }

    /**
     * Listeners for the same event type with the same priority are called in registration order,
     * so within a tick or render stage the features run in the order listed here.
     */
    static void register() {
        listen(TickEvent.ClientTickEvent.class, Features.ALTAR,
                VaultAltarBeamManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.ALTAR,
                VaultAltarBeamManager::onRenderLevelStage);

        listen(TickEvent.ClientTickEvent.class, Features.BLAST_WAVE,
                BlastWaveVisualManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.BLAST_WAVE,
                BlastWaveVisualManager::onRenderLevelStage);

        listen(EntityJoinWorldEvent.class, Features.LIGHTNING,
                LightningStrikeShockwaveManager::onEntityJoinWorld);
        listen(TickEvent.ClientTickEvent.class, Features.LIGHTNING,
                LightningStrikeShockwaveManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.LIGHTNING,
                LightningStrikeShockwaveManager::onRenderLevelStage);

        listen(TickEvent.ClientTickEvent.class, Features.SMITE,
                SmiteVisualManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.SMITE,
                SmiteVisualManager::onRenderLevelStage);

        listen(EntityJoinWorldEvent.class, Features.STORM_ARROW,
                StormArrowVisualManager::onEntityJoinWorld);
        listen(TickEvent.ClientTickEvent.class, Features.STORM_ARROW,
                StormArrowVisualManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.STORM_ARROW,
                StormArrowVisualManager::onRenderLevelStage);

        listen(TickEvent.ClientTickEvent.class, Features.LABYRINTH,
                LabyrinthManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.LABYRINTH,
                LabyrinthManager::onRenderLevelStage);

        listen(TickEvent.ClientTickEvent.class, Features.ARCANE_BEAM,
                ArcaneBeamManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.ARCANE_BEAM,
                ArcaneBeamManager::onRenderLevelStage);

        listen(TickEvent.ClientTickEvent.class, Features.PARTICLES,
                RemotePlayerParticleManager::onClientTick);
        listen(RenderLevelStageEvent.class, Features.PARTICLES,
                RemotePlayerParticleManager::onRenderLevelStage);
    }

    /**
     * Takes the event class explicitly so the wrapped consumer, whose generic type is hidden
     * behind the wrapper, is still subscribed to the intended event type.
     */
    static <E extends Event> void listen(final Class<E> type,
                                         final FeatureGuard guard,
                                         final Consumer<E> handler) {
        // NORMAL priority, and `false` means the listener is not called for events that were
        // already cancelled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, guard.wrap(handler));
    }
}

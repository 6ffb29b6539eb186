/*
 * Relays ability network messages, quickselect and key input, blast wave pulses, lightning
 * projectile hits and storm entities to the matching visual managers. Every public method first
 * checks one or two Features flags. Each one catches RuntimeException or LinkageError and reports
 * it through that feature's fail, so the error does not escape into the caller. The two packet
 * handlers pass their work to the network context's enqueueWork, so the managers run on the main
 * game thread rather than the network thread. Each queued step goes through a private guard that
 * checks its own single feature and has its own try.
 */
package dev.syrelin.arcanebeam.hook;

import dev.syrelin.arcanebeam.ability.blastwave.BlastWaveVisualManager;
import dev.syrelin.arcanebeam.ability.lightning.LightningStrikeShockwaveManager;
import dev.syrelin.arcanebeam.ability.smite.SmiteVisualManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.beam.ArcaneBeamManager;
import dev.syrelin.arcanebeam.util.Features;

import iskallia.vault.entity.entity.VaultStormEntity;
import iskallia.vault.network.message.AbilityActivityMessage;
import iskallia.vault.network.message.AbilityKnownOnesMessage;
import iskallia.vault.network.message.ServerboundAbilityKeyMessage;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Entry points for ability packet/cast observations. */
public final class AbilityHooks {

    private AbilityHooks() {}

    @SuppressWarnings("unused")
    public static void observeAbilityActivity(AbilityActivityMessage message,
            Supplier<NetworkEvent.Context> contextSupplier) {
        // Returns early only when both features this message feeds are disabled. If just one is
        // off, the private helper for that feature skips itself.
        if (Features.ARCANE_BEAM.isDisabled()
                && Features.BLAST_WAVE.isDisabled()) return;
        try {
            // Messages with no active flag are dropped before anything is queued, because
            // observeBlastWaveActivity calls name() on that flag.
            if (message == null || message.getActiveFlag() == null) return;
            // The lambda runs later on the main thread, so this try covers only getting the
            // context and queueing. Errors inside the lambda are caught by each helper's own try
            // block.
            contextSupplier.get().enqueueWork(() -> {
                // Blast wave is observed before the arcane beam sync. A failure in one helper is
                // caught there and does not keep the other from running.
                observeBlastWaveActivity(message);
                syncLocalAbilityActivity(message);
            });
        } catch (RuntimeException | LinkageError ex) {
            // A failure at this stage is not tied to one feature, so it is reported to both
            // features the message would have fed.
            Features.ARCANE_BEAM.fail(ex);
            Features.BLAST_WAVE.fail(ex);
        }
    }

    @SuppressWarnings("unused")
    public static void observeKnownAbilities(AbilityKnownOnesMessage message,
            Supplier<NetworkEvent.Context> contextSupplier) {
        // Skipped only when both ARCANE_BEAM and SMITE are disabled; otherwise each helper checks
        // its own flag.
        if (Features.ARCANE_BEAM.isDisabled()
                && Features.SMITE.isDisabled()) return;
        try {
            // Unlike observeAbilityActivity, there is no null check before queueing. The smite
            // helper handles a null message itself, and the arcane beam helper passes the message
            // on unchanged.
            contextSupplier.get().enqueueWork(() -> {
                syncLocalAbilityState(message);
                observeSmiteAbilityTree(message);
            });
        } catch (RuntimeException | LinkageError ex) {
            Features.ARCANE_BEAM.fail(ex);
            Features.SMITE.fail(ex);
        }
    }

    private static void observeBlastWaveActivity(AbilityActivityMessage message) {
        if (Features.BLAST_WAVE.isDisabled()) return;
        // The active flag is sent as its enum constant name, a String, not as the enum value.
        try { BlastWaveVisualManager.observeAbilityActivity(
                message.getAbility(), message.getActiveFlag().name()); }
        catch (RuntimeException | LinkageError ex) { Features.BLAST_WAVE.fail(ex); }
    }

    private static void syncLocalAbilityActivity(AbilityActivityMessage message) {
        if (Features.ARCANE_BEAM.isDisabled()) return;
        try { ArcaneBeamManager.syncLocalAbilityActivity(message); }
        catch (RuntimeException | LinkageError ex) { Features.ARCANE_BEAM.fail(ex); }
    }

    private static void syncLocalAbilityState(AbilityKnownOnesMessage message) {
        if (Features.ARCANE_BEAM.isDisabled()) return;
        try { ArcaneBeamManager.syncLocalAbilityState(message); }
        catch (RuntimeException | LinkageError ex) { Features.ARCANE_BEAM.fail(ex); }
    }

    private static void observeSmiteAbilityTree(AbilityKnownOnesMessage message) {
        if (Features.SMITE.isDisabled()) return;
        // A null message becomes a null tree instead of a NullPointerException.
        try { SmiteVisualManager.observeAbilityTree(message == null ? null : message.getTree()); }
        catch (RuntimeException | LinkageError ex) { Features.SMITE.fail(ex); }
    }

    @SuppressWarnings("unused")
    public static void observeQuickselect(String abilityId, int action) {
        if (Features.ARCANE_BEAM.isDisabled()) return;
        try {
            // Only action 1 is forwarded, and only when the m_18695_ check on the instance from
            // m_91087_ passes; any other action value is ignored.
            if (action == 1
                    && Minecraft.m_91087_().m_18695_()) {
                ArcaneBeamManager.observeLocalQuickselect(abilityId);
            }
        } catch (RuntimeException | LinkageError ex) { Features.ARCANE_BEAM.fail(ex); }
    }

    @SuppressWarnings("unused")
    public static void observeLocalAbilityKey(ServerboundAbilityKeyMessage.Opcode opcode) {
        if (Features.ARCANE_BEAM.isDisabled()) return;
        try { ArcaneBeamManager.observeLocalAbilityKey(opcode); }
        catch (RuntimeException | LinkageError ex) { Features.ARCANE_BEAM.fail(ex); }
    }

    @SuppressWarnings("unused")
    public static boolean handleBlastWavePulse(Vec3 packetOrigin, float radius, int[] targetIds) {
        if (Features.BLAST_WAVE.isDisabled()) return false;
        // Returns false both when BLAST_WAVE is disabled and when the manager throws, so the
        // caller gets the same answer in both cases.
        try { return BlastWaveVisualManager.handlePulse(packetOrigin, radius, targetIds); }
        catch (RuntimeException | LinkageError ex) {
            Features.BLAST_WAVE.fail(ex);
            return false;
        }
    }

    @SuppressWarnings("unused")
    public static void onLightningProjectileHit(Entity projectile, HitResult hitResult) {
        if (Features.LIGHTNING.isDisabled()) return;
        try {
            // All four conditions must hold: the f_46443_ flag on the projectile's f_19853_, local
            // ownership according to the manager, an EntityHitResult, and a LivingEntity from
            // m_82443_. A block hit or a non-living target spawns nothing.
            if (projectile.f_19853_.f_46443_
                    && LightningStrikeShockwaveManager.isLocallyOwned(projectile)
                    && hitResult instanceof EntityHitResult entityHitResult
                    && entityHitResult.m_82443_() instanceof LivingEntity) {
                // The shockwave is placed at the hit result's m_82450_ position, not at the
                // projectile's own position.
                LightningStrikeShockwaveManager.spawn(hitResult.m_82450_());
            }
        } catch (RuntimeException | LinkageError ex) {
            Features.LIGHTNING.fail(ex);
        }
    }

    @SuppressWarnings("unused")
    public static void observeStormEntity(VaultStormEntity stormEntity) {
        if (Features.STORM_ARROW.isDisabled()) return;
        try {
            // Any throwable from the storm entity observer that is a RuntimeException or
            // LinkageError is reported to STORM_ARROW only.
            StormArrowVisualManager.observeStormEntity(stormEntity);
        } catch (RuntimeException | LinkageError ex) {
            Features.STORM_ARROW.fail(ex);
        }
    }
}

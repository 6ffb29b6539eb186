/*
 * Routes particle work to the arcane beam, resource pack style, altar and storm arrow managers
 * behind the PARTICLES, ALTAR and STORM_ARROW flags. Failures are caught and reported through the
 * matching feature's fail. The method then returns what it would return with the feature disabled:
 * null for the position lookup, false for the boolean checks. The style hooks split into apply,
 * tick and clearPending calls on ResourcePackParticleStyle.
 */
package dev.syrelin.arcanebeam.hook;

import dev.syrelin.arcanebeam.ability.altar.VaultAltarBeamManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.beam.ArcaneBeamManager;
import dev.syrelin.arcanebeam.beam.ResourcePackParticleStyle;
import dev.syrelin.arcanebeam.util.Features;

import iskallia.vault.entity.entity.VaultStormArrow;
import iskallia.vault.entity.entity.VaultStormEntity;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

/** Particle hooks. */
public final class ParticleHooks {

    private ParticleHooks() {}

    public static Vec3 resourcePackParticlePosition(boolean rail, double x, double y, double z) {
        // A null result comes back both when PARTICLES is disabled and when the manager throws, so
        // callers must handle null.
        if (Features.PARTICLES.isDisabled()) return null;
        try {
            return ArcaneBeamManager.resourcePackParticlePosition(rail, x, y, z);
        } catch (RuntimeException | LinkageError ex) {
            Features.PARTICLES.fail(ex);
            return null;
        }
    }

    public static void applyResourcePackStyle(Particle particle) {
        if (Features.PARTICLES.isDisabled()) return;
        // The particle is handed over before any tick, and tickResourcePackStyle later works on
        // the same particle object.
        try { ResourcePackParticleStyle.apply(particle); }
        catch (RuntimeException | LinkageError ex) { Features.PARTICLES.fail(ex); }
    }

    public static void discardPendingResourcePackStyle() {
        // Not gated on PARTICLES, unlike the other style hooks, so clearPending still runs after
        // the feature has been disabled.
        try { ResourcePackParticleStyle.clearPending(); }
        catch (RuntimeException | LinkageError ex) { Features.PARTICLES.fail(ex); }
    }

    public static void tickResourcePackStyle(Particle particle) {
        if (Features.PARTICLES.isDisabled()) return;
        try { ResourcePackParticleStyle.tick(particle); }
        catch (RuntimeException | LinkageError ex) { Features.PARTICLES.fail(ex); }
    }

    public static boolean handleArcaneParticle(boolean rail, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        if (Features.PARTICLES.isDisabled()) return false;
        try {
            // The rail flag, position and speed are passed on unchanged. False is returned when
            // PARTICLES is off or the manager throws.
            return ArcaneBeamManager.handleArcaneParticle(
                    rail, x, y, z, xSpeed, ySpeed, zSpeed);
        } catch (RuntimeException | LinkageError ex) {
            Features.PARTICLES.fail(ex);
            return false;
        }
    }

    public static boolean captureAltarParticle(ParticleOptions particle,
            double x, double y, double z) {
        // Gated by ALTAR rather than PARTICLES, so capturing altar particles does not depend on
        // the particle feature's state.
        if (Features.ALTAR.isDisabled()) return false;
        try {
            return VaultAltarBeamManager.captureParticle(particle, x, y, z);
        } catch (RuntimeException | LinkageError ex) {
            Features.ALTAR.fail(ex);
            return false;
        }
    }

    public static boolean shouldSuppressStormCloudParticle(VaultStormEntity stormEntity) {
        // Both storm checks return false, meaning no suppression, when STORM_ARROW is disabled or
        // throws.
        if (Features.STORM_ARROW.isDisabled()) return false;
        try {
            return StormArrowVisualManager.shouldSuppressCloudParticle(stormEntity);
        } catch (RuntimeException | LinkageError ex) {
            Features.STORM_ARROW.fail(ex);
            return false;
        }
    }

    public static boolean shouldSuppressStormProjectileTrail(VaultStormArrow arrow) {
        if (Features.STORM_ARROW.isDisabled()) return false;
        try {
            return StormArrowVisualManager.shouldSuppressProjectileTrail(arrow);
        } catch (RuntimeException | LinkageError ex) {
            Features.STORM_ARROW.fail(ex);
            return false;
        }
    }
}

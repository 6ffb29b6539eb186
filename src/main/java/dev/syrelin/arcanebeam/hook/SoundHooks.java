/*
 * Checks cast, start, completion, activation, impact and strike sounds against the arcane beam,
 * altar, lightning, storm arrow, blast wave and smite managers, and stops all sounds through
 * ArcaneBeamSoundController. Every method first checks one Features flag and catches
 * RuntimeException or LinkageError, reporting it through that flag's fail. The boolean methods
 * then return false, the same value they give when the flag is disabled. Most checks receive only
 * x, y and z, so those managers have only a position to go on. The arcane and rail cast checks
 * receive the SoundInstance itself.
 */
package dev.syrelin.arcanebeam.hook;

import dev.syrelin.arcanebeam.ability.altar.VaultAltarBeamManager;
import dev.syrelin.arcanebeam.ability.blastwave.BlastWaveVisualManager;
import dev.syrelin.arcanebeam.ability.lightning.LightningStrikeShockwaveManager;
import dev.syrelin.arcanebeam.ability.smite.SmiteVisualManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.beam.ArcaneBeamManager;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundController;
import dev.syrelin.arcanebeam.util.Features;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Sound-engine entry points. */
public final class SoundHooks {

    private SoundHooks() {}

    public static void stopAll(Minecraft minecraft) {
        // Gated by SOUNDS, not ARCANE_BEAM, so stopAll still runs while the sound controller is
        // enabled even if the beam feature is off.
        if (Features.SOUNDS.isDisabled()) return;
        try { ArcaneBeamSoundController.stopAll(minecraft); }
        catch (RuntimeException | LinkageError ex) { Features.SOUNDS.fail(ex); }
    }

    public static boolean shouldSuppressAbilityCooldownSound() {
        if (Features.ARCANE_BEAM.isDisabled()) return false;
        // Takes no arguments, so the answer depends only on state held by ArcaneBeamManager.
        try { return ArcaneBeamManager.shouldSuppressAbilityCooldownSound(); }
        catch (RuntimeException | LinkageError ex) {
            Features.ARCANE_BEAM.fail(ex);
            return false;
        }
    }

    public static boolean handleArcaneCastSound(SoundInstance sound) {
        if (Features.ARCANE_BEAM.isDisabled()) return false;
        // The whole SoundInstance is passed on, unlike the position-only hooks further down.
        try { return ArcaneBeamManager.handleArcaneCastSound(sound); }
        catch (RuntimeException | LinkageError ex) {
            Features.ARCANE_BEAM.fail(ex);
            return false;
        }
    }

    public static boolean handleRailCastSound(SoundInstance sound) {
        if (Features.ARCANE_BEAM.isDisabled()) return false;
        // Shares the ARCANE_BEAM flag with the arcane cast check, so a failure here is reported to
        // the same feature.
        try { return ArcaneBeamManager.handleRailCastSound(sound); }
        catch (RuntimeException | LinkageError ex) {
            Features.ARCANE_BEAM.fail(ex);
            return false;
        }
    }

    public static boolean handleVaultAltarStartSound(double x, double y, double z) {
        if (Features.ALTAR.isDisabled()) return false;
        // The altar start and completion sounds are separate hooks with the same ALTAR flag. Each
        // returns false when that flag is disabled or its own call throws.
        try { return VaultAltarBeamManager.handleVaultAltarStartSound(x, y, z); }
        catch (RuntimeException | LinkageError ex) {
            Features.ALTAR.fail(ex);
            return false;
        }
    }

    public static boolean handleVaultAltarCompletionSound(
            double x, double y, double z) {
        if (Features.ALTAR.isDisabled()) return false;
        try { return VaultAltarBeamManager.handleVaultAltarCompletionSound(x, y, z); }
        catch (RuntimeException | LinkageError ex) {
            Features.ALTAR.fail(ex);
            return false;
        }
    }

    public static boolean shouldSuppressLightningCastSound(
            double x, double y, double z) {
        if (Features.LIGHTNING.isDisabled()) return false;
        // Suppression of the cast sound and handling of the impact sound are separate calls on
        // LightningStrikeShockwaveManager. Both are gated by LIGHTNING.
        try { return LightningStrikeShockwaveManager.shouldSuppressLightningCastSound(
                x, y, z); }
        catch (RuntimeException | LinkageError ex) {
            Features.LIGHTNING.fail(ex);
            return false;
        }
    }

    public static boolean handleStormArrowProjectileSound(
            double x, double y, double z) {
        if (Features.STORM_ARROW.isDisabled()) return false;
        try {
            // The projectile sound and handleStormArrowStrikeSound go to different
            // StormArrowVisualManager methods under the same STORM_ARROW flag.
            return StormArrowVisualManager.handleStormArrowProjectileSound(x, y, z);
        } catch (RuntimeException | LinkageError ex) {
            Features.STORM_ARROW.fail(ex);
            return false;
        }
    }

    public static boolean handleBlastWaveActivationSound(double x, double y, double z) {
        if (Features.BLAST_WAVE.isDisabled()) return false;
        // Activation and strike sounds of the blast wave are separate manager calls, both reported
        // to BLAST_WAVE on failure.
        try { return BlastWaveVisualManager.handleActivationSound(x, y, z); }
        catch (RuntimeException | LinkageError ex) {
            Features.BLAST_WAVE.fail(ex);
            return false;
        }
    }

    public static boolean handleSmiteActivationSound(double x, double y, double z) {
        if (Features.SMITE.isDisabled()) return false;
        // Smite activation and strike sounds follow the same pattern under the SMITE flag.
        try { return SmiteVisualManager.handleSmiteActivationSound(x, y, z); }
        catch (RuntimeException | LinkageError ex) {
            Features.SMITE.fail(ex);
            return false;
        }
    }

    public static boolean handleLightningImpactSound(double x, double y, double z) {
        if (Features.LIGHTNING.isDisabled()) return false;
        try {
            // Impact sounds reach the lightning manager by position only. False is returned when
            // LIGHTNING is off or the call throws.
            return LightningStrikeShockwaveManager.handleLightningImpactSound(x, y, z);
        } catch (RuntimeException | LinkageError ex) {
            Features.LIGHTNING.fail(ex);
            return false;
        }
    }

    public static boolean handleBlastWaveStrikeSound(double x, double y, double z) {
        if (Features.BLAST_WAVE.isDisabled()) return false;
        // The strike check is independent of the activation check, so each sound is decided by its
        // own call.
        try { return BlastWaveVisualManager.handleStrikeSound(x, y, z); }
        catch (RuntimeException | LinkageError ex) {
            Features.BLAST_WAVE.fail(ex);
            return false;
        }
    }

    public static boolean handleSmiteStrikeSound(double x, double y, double z) {
        if (Features.SMITE.isDisabled()) return false;
        // False comes back when SMITE is disabled or the manager throws, matching the activation
        // hook.
        try { return SmiteVisualManager.handleSmiteStrikeSound(x, y, z); }
        catch (RuntimeException | LinkageError ex) {
            Features.SMITE.fail(ex);
            return false;
        }
    }

    public static boolean handleStormArrowStrikeSound(
            double x, double y, double z) {
        if (Features.STORM_ARROW.isDisabled()) return false;
        try {
            // Last of the strike checks. It returns false, like the others, when STORM_ARROW is
            // disabled or the manager throws.
            return StormArrowVisualManager.handleStormArrowStrikeSound(x, y, z);
        } catch (RuntimeException | LinkageError ex) {
            Features.STORM_ARROW.fail(ex);
            return false;
        }
    }
}

/*
 * Asks the lightning, smite and storm arrow managers whether they take over rendering of a
 * projectile or bolt. Each method checks its own feature flag and returns false when that flag is
 * disabled or the manager throws, reporting the error through the feature's fail. A false result
 * therefore covers both cases, and the caller cannot tell them apart.
 */
package dev.syrelin.arcanebeam.hook;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.ability.lightning.LightningStrikeShockwaveManager;
import dev.syrelin.arcanebeam.ability.smite.SmiteVisualManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.util.Features;

import iskallia.vault.entity.entity.VaultStormArrow;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Render hooks for custom-rendered abilities. */
public final class RenderHooks {

    private RenderHooks() {}

    @SuppressWarnings("unused")
    public static boolean shouldReplaceLightningProjectileRender(Entity projectile) {
        if (Features.LIGHTNING.isDisabled()) return false;
        try {
            return LightningStrikeShockwaveManager.shouldReplaceProjectileRender(projectile);
        } catch (RuntimeException | LinkageError ex) {
            Features.LIGHTNING.fail(ex);
            return false;
        }
    }

    @SuppressWarnings("unused")
    public static boolean handleSmiteBoltRender(Entity smiteBolt) {
        // Smite bolts can reach two hooks. This one is gated by SMITE and asks SmiteVisualManager,
        // while handleStormSmiteBoltRender is gated by STORM_ARROW and asks
        // StormArrowVisualManager, so a failure in one is reported only to its own feature.
        if (Features.SMITE.isDisabled()) return false;
        try { return SmiteVisualManager.handleSmiteBoltRender(smiteBolt); }
        catch (RuntimeException | LinkageError ex) {
            Features.SMITE.fail(ex);
            return false;
        }
    }

    @SuppressWarnings("unused")
    public static boolean handleStormSmiteBoltRender(Entity smiteBolt) {
        if (Features.STORM_ARROW.isDisabled()) return false;
        try {
            return StormArrowVisualManager.handleSmiteBoltRender(smiteBolt);
        } catch (RuntimeException | LinkageError ex) {
            Features.STORM_ARROW.fail(ex);
            return false;
        }
    }

    @SuppressWarnings("unused")
    public static boolean handleStormArrowProjectileRender(VaultStormArrow arrow,
            PoseStack poseStack, MultiBufferSource buffer, float partialTick) {
        if (Features.STORM_ARROW.isDisabled()) return false;
        try {
            // The pose stack, buffer source and partial tick are passed on unchanged, so the
            // manager draws into the caller's render state for this frame.
            return StormArrowVisualManager.handleProjectileRender(
                    arrow, poseStack, buffer, partialTick);
        } catch (RuntimeException | LinkageError ex) {
            Features.STORM_ARROW.fail(ex);
            return false;
        }
    }
}

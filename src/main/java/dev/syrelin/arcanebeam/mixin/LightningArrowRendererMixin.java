/*
 * Replaces the Vault chain lightning projectile's own drawing. At the start of each render call,
 * RenderHooks.shouldReplaceLightningProjectileRender is asked about the projectile alone, and a
 * true answer cancels the rest of the method. The yaw, partial tick, pose stack, buffer and light
 * are not used here. When the hook answers false, the original renderer runs unchanged.
 */
package dev.syrelin.arcanebeam.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.RenderHooks;

import iskallia.vault.skill.ability.effect.ChainLightningAbility;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChainLightningAbility.LightningArrowRenderer.class, remap = false)
public abstract class LightningArrowRendererMixin
{
    @Inject(
        method = "render(Liskallia/vault/skill/ability/effect/ChainLightningAbility$ChainLightningProjectile;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void arcanebeam$replaceProjectileRender(ChainLightningAbility.ChainLightningProjectile projectile, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci)
    {
        if (RenderHooks.shouldReplaceLightningProjectileRender(projectile))
        {
            ci.cancel();
        }
    }
}

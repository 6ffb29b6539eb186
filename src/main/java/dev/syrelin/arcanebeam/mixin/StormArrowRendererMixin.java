/*
 * Gives RenderHooks.handleStormArrowProjectileRender the first chance to draw Vault's storm arrow,
 * with the pose stack, buffer and partial tick. A true result cancels Vault's renderer for that
 * call.
 */
package dev.syrelin.arcanebeam.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.RenderHooks;

import iskallia.vault.entity.entity.VaultStormArrow;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo lets this mixin name Vault's StormArrowRenderer only by string, as a target that need not
 * resolve when the mixin is compiled.
 */
@Pseudo
@Mixin(targets = "iskallia.vault.entity.renderer.StormArrowRenderer", remap = false)
public abstract class StormArrowRendererMixin
{
    /**
     * The descriptor pins the overload taking a VaultStormArrow; cancellable allows ci.cancel.
     */
    @Inject(
        method = "render(Liskallia/vault/entity/entity/VaultStormArrow;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void arcanebeam$replaceStormArrowRender(VaultStormArrow arrow, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci)
    {
        // The hook's argument order differs from render's signature: partialTick comes last, after
        // the pose stack and buffer.
        if (RenderHooks.handleStormArrowProjectileRender(arrow, poseStack, buffer, partialTick))
        {
            ci.cancel();
        }
    }
}

/*
 * Routes the rendering of the smite bolts belonging to Vault's storm entity through
 * RenderHooks.handleStormSmiteBoltRender. When the hook reports true, Vault's own drawing of that
 * bolt is cancelled.
 */
package dev.syrelin.arcanebeam.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.RenderHooks;

import iskallia.vault.entity.entity.VaultStormEntity;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * This is VaultStormEntity's own nested SmiteBoltRenderer, a separate class from the one in
 * AbstractSmiteAbility, so it needs its own mixin; Pseudo covers a target named only by string.
 */
@Pseudo
@Mixin(targets = "iskallia.vault.entity.entity.VaultStormEntity$SmiteBoltRenderer", remap = false)
public abstract class StormSmiteBoltRendererMixin
{
    /**
     * The descriptor must name VaultStormEntity$SmiteBolt for the injection to find this overload;
     * cancellable permits ci.cancel at HEAD.
     */
    @Inject(
        method = "render(Liskallia/vault/entity/entity/VaultStormEntity$SmiteBolt;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void arcanebeam$replaceStormBoltRender(VaultStormEntity.SmiteBolt bolt, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci)
    {
        if (RenderHooks.handleStormSmiteBoltRender(bolt))
        {
            ci.cancel();
        }
    }
}

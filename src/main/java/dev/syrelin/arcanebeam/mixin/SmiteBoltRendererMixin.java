/*
 * Lets RenderHooks.handleSmiteBoltRender take over drawing Vault's smite bolts. When the hook
 * returns true, the renderer's own render is cancelled for that call. Otherwise Vault draws the
 * bolt as usual.
 */
package dev.syrelin.arcanebeam.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.RenderHooks;

import iskallia.vault.skill.ability.effect.spi.AbstractSmiteAbility;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo with a string target lets the mixin be declared against a nested renderer class that is
 * named only by string and need not resolve when the mixin is compiled.
 */
@Pseudo
@Mixin(targets = "iskallia.vault.skill.ability.effect.spi.AbstractSmiteAbility$SmiteBoltRenderer", remap = false)
public abstract class SmiteBoltRendererMixin
{
    /**
     * The full descriptor selects the render overload that takes an AbstractSmiteAbility
     * SmiteBolt; cancellable is required so that ci.cancel at HEAD skips the whole original body.
     */
    @Inject(
        method = "render(Liskallia/vault/skill/ability/effect/spi/AbstractSmiteAbility$SmiteBolt;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void arcanebeam$replaceSmiteBoltRender(AbstractSmiteAbility.SmiteBolt bolt, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci)
    {
        // Only the bolt reaches the hook; the pose stack, buffer and light are left to Vault's
        // renderer.
        if (RenderHooks.handleSmiteBoltRender(bolt))
        {
            ci.cancel();
        }
    }
}

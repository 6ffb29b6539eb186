/*
 * Hides the mana stealer trap's ground sigil by cancelling the start of its renderer's render call
 * when ManaStealerHooks allows it. require = 0 makes this injection optional.
 */
package dev.syrelin.arcanebeam.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.hook.ManaStealerHooks;

import iskallia.vault.entity.entity.ManaStealerEntity;
import iskallia.vault.entity.renderer.ManaStealerRenderer;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ManaStealerRenderer.class, remap = false)
public abstract class ManaStealerRendererMixin
{
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
    private void arcanebeam$hideGroundSigil(ManaStealerEntity trap, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci)
    {
        // canReplace is checked first, and && means replaceGroundSigil is only called when
        // canReplace is true. Otherwise the original render runs.
        if (ManaStealerHooks.canReplace() && ManaStealerHooks.replaceGroundSigil())
        {
            ci.cancel();
        }
    }
}

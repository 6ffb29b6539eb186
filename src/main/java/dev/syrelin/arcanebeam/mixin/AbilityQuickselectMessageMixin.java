/*
 * Reports the ability name and action of each quickselect message to AbilityHooks when the message
 * is constructed, rather than when it is sent or handled.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.AbilityHooks;

import iskallia.vault.network.message.AbilityQuickselectMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbilityQuickselectMessage.class, remap = false)
public abstract class AbilityQuickselectMessageMixin
{
    /**
     * RETURN on the constructor runs the hook after the constructor body finishes, with the same
     * arguments it received.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void arcanebeam$observeLocalQuickselect(String abilityName, int action, CallbackInfo ci)
    {
        AbilityHooks.observeQuickselect(abilityName, action);
    }
}

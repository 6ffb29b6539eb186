/*
 * Reports each ability-key opcode to AbilityHooks as it is passed to the static send method,
 * before send's own body runs, so keys sent from this client are observed as they go out.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.AbilityHooks;

import iskallia.vault.network.message.ServerboundAbilityKeyMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerboundAbilityKeyMessage.class)
public abstract class ServerboundAbilityKeyMessageMixin
{
    @Inject(method = "send", at = @At("HEAD"), remap = false)
    private static void arcanebeam$observeLocalAbilityKey(ServerboundAbilityKeyMessage.Opcode opcode, CallbackInfo ci)
    {
        AbilityHooks.observeLocalAbilityKey(opcode);
    }
}

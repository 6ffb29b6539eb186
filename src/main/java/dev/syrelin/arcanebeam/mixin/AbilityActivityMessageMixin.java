/*
 * Appends a call to AbilityHooks.observeAbilityActivity at the end of Vault's
 * AbilityActivityMessage handler, passing on the message and its network context supplier.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.AbilityHooks;

import iskallia.vault.network.message.AbilityActivityMessage;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbilityActivityMessage.class)
public abstract class AbilityActivityMessageMixin
{
    /**
     * TAIL places the hook after Vault's own handling; remap = false keeps the name handle as
     * written because it is Vault's method, not Minecraft's.
     */
    @Inject(method = "handle", at = @At("TAIL"), remap = false)
    private static void arcanebeam$observeAbilityActivity(AbilityActivityMessage message, Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo ci)
    {
        AbilityHooks.observeAbilityActivity(message, contextSupplier);
    }
}

/*
 * Forwards every handled known-abilities message, with its network context supplier, to
 * AbilityHooks after the original handle body has run rather than before it.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.AbilityHooks;

import iskallia.vault.network.message.AbilityKnownOnesMessage;

import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbilityKnownOnesMessage.class)
public abstract class AbilityKnownOnesMessageMixin
{
    /**
     * TAIL places the call just before handle returns, and remap = false keeps the method name as
     * written instead of mapping it through the game's names.
     */
    @Inject(method = "handle", at = @At("TAIL"), remap = false)
    private static void arcanebeam$syncKnownAbilities(AbilityKnownOnesMessage message, Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo ci)
    {
        AbilityHooks.observeKnownAbilities(message, contextSupplier);
    }
}

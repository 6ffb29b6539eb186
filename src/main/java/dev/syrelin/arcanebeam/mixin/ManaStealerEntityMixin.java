/*
 * Lets ManaStealerHooks replace the trap entity's client particles. At the start of
 * spawnClientParticles it passes the entity, and a true result cancels the original spawning.
 * require = 0 lets loading go on if the method is absent.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.ManaStealerHooks;

import iskallia.vault.entity.entity.ManaStealerEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ManaStealerEntity.class, remap = false)
public abstract class ManaStealerEntityMixin
{
    @Inject(method = "spawnClientParticles", at = @At("HEAD"), cancellable = true, require = 0)
    private void arcanebeam$replaceParticles(CallbackInfo ci)
    {
        if (ManaStealerHooks.replaceParticles((ManaStealerEntity) (Object) this))
        {
            ci.cancel();
        }
    }
}

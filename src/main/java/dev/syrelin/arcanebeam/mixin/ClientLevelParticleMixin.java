/*
 * Lets ParticleHooks take altar particles before they reach the client level. At the start of the
 * level's particle method it passes the particle type and position, leaving out the speeds, and a
 * true result cancels the call so the particle is never added.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.ParticleHooks;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientLevel.class, remap = false)
public abstract class ClientLevelParticleMixin
{
    @Inject(method = "m_7106_", at = @At("HEAD"), cancellable = true)
    private void arcanebeam$captureAltarParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, CallbackInfo ci)
    {
        if (ParticleHooks.captureAltarParticle(particle, x, y, z))
        {
            ci.cancel();
        }
    }
}

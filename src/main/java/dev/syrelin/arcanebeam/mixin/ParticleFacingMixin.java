/*
 * After each Particle.tick body finishes, passes the particle to
 * ParticleHooks.tickResourcePackStyle; this hooks the base particle class, so the hook receives
 * particles of every kind, not only arcane ones.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.ParticleHooks;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Particle.class)
public abstract class ParticleFacingMixin
{
    @Inject(method = "tick", at = @At("RETURN"))
    private void arcanebeam$faceResourcePackParticle(CallbackInfo ci)
    {
        ParticleHooks.tickResourcePackStyle((Particle) (Object) this);
    }
}

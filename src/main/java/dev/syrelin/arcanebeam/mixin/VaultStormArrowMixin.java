/*
 * Wraps each particle-engine add call inside the Vault storm arrow's tick, so ParticleHooks can
 * drop the arrow's trail. When shouldSuppressStormProjectileTrail is true for this arrow, the call
 * is skipped and null is returned in place of the particle. Otherwise the particle is added with
 * the same arguments. Both tick names are listed so that whichever one exists is matched.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.ParticleHooks;

import iskallia.vault.entity.entity.VaultStormArrow;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = VaultStormArrow.class, remap = false)
public abstract class VaultStormArrowMixin
{
    @Redirect(
        method = {"tick", "m_8119_"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/particle/ParticleEngine;m_107370_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)Lnet/minecraft/client/particle/Particle;")
    )
    private Particle arcanebeam$suppressStormArrowTrail(ParticleEngine engine, ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
    {
        if (ParticleHooks.shouldSuppressStormProjectileTrail((VaultStormArrow) (Object) this)) return null;
        return engine.m_107370_(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}

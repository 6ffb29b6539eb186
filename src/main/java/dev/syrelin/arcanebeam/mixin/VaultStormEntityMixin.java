/*
 * Lets the mod follow Vault storm entities and hide their cloud particles. Each tick first reports
 * the entity to AbilityHooks. Then every particle that tick adds, whether through the particle
 * engine or through the level, is checked with ParticleHooks.shouldSuppressStormCloudParticle and
 * dropped when the check returns true. Both tick names are targeted by each of the three changes.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.AbilityHooks;
import dev.syrelin.arcanebeam.hook.ParticleHooks;

import iskallia.vault.entity.entity.VaultStormEntity;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VaultStormEntity.class, remap = false)
public abstract class VaultStormEntityMixin
{
    /**
     * Injected at the head, so AbilityHooks sees the storm before any of this tick's particles are
     * added.
     */
    @Inject(method = {"tick", "m_8119_"}, at = @At("HEAD"))
    private void arcanebeam$observeStorm(CallbackInfo ci)
    {
        AbilityHooks.observeStormEntity((VaultStormEntity) (Object) this);
    }

    @Redirect(
        method = {"tick", "m_8119_"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/particle/ParticleEngine;m_107370_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)Lnet/minecraft/client/particle/Particle;")
    )
    private Particle arcanebeam$suppressCloudParticle(ParticleEngine engine, ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
    {
        // A suppressed engine call returns null instead of a Particle. An allowed call is
        // forwarded with the original arguments.
        if (ParticleHooks.shouldSuppressStormCloudParticle((VaultStormEntity) (Object) this)) return null;
        return engine.m_107370_(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * Covers particles the tick adds straight to the level, which the particle-engine redirect
     * above does not catch.
     */
    @Redirect(
        method = {"tick", "m_8119_"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_7106_(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V")
    )
    private void arcanebeam$suppressCloudLevelParticle(Level level, ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
    {
        // The level call returns nothing, so suppressing it only means skipping it.
        if (!ParticleHooks.shouldSuppressStormCloudParticle((VaultStormEntity) (Object) this))
        {
            level.m_7106_(particle, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}

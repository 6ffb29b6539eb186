/*
 * Hands each hit of Vault's chain lightning projectile to AbilityHooks.onLightningProjectileHit
 * before the projectile's own hit handling runs.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.AbilityHooks;

import iskallia.vault.skill.ability.effect.ChainLightningAbility;

import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChainLightningAbility.ChainLightningProjectile.class, remap = false)
public abstract class ChainLightningProjectileMixin
{
    @Inject(method = {"onHit", "m_6532_"}, at = @At("HEAD"))
    private void arcanebeam$spawnShockwave(HitResult hitResult, CallbackInfo ci)
    {
        // The cast through Object lets this mixin refer to itself as the projectile class it is
        // merged into.
        AbilityHooks.onLightningProjectileHit((ChainLightningAbility.ChainLightningProjectile) (Object) this, hitResult);
    }
}

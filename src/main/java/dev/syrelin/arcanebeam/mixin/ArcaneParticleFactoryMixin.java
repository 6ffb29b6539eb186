/*
 * Intercepts arcane particle creation and lets ParticleHooks move, suppress or leave each
 * particle. A rail flag read from the factory through VaultFields selects the variant, and a
 * negative flag leaves the original behaviour untouched. When a moved position comes back, the
 * factory is called again at that position, and a static flag stops that inner call from being
 * hooked. The resulting particle is then styled and returned in place of the original. Otherwise
 * handleArcaneParticle may cancel creation so that no particle is produced.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.ParticleHooks;
import dev.syrelin.arcanebeam.vault.VaultFields;

import iskallia.vault.client.particles.ArcaneParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ArcaneParticle.Factory.class, remap = false)
public abstract class ArcaneParticleFactoryMixin
{
    // Guards against re-entering this hook when creating the particle at the moved position.
    @Unique
    private static boolean arcanebeam$creatingMovedParticle;

    @Inject(method = "createParticle", at = @At("HEAD"), cancellable = true)
    private void arcanebeam$replaceOwnedParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, CallbackInfoReturnable<Particle> cir)
    {
        if (arcanebeam$creatingMovedParticle) return;

        // Any negative value skips all handling, 1 means rail, and any other non-negative value is
        // treated as not rail.
        int railFlag = VaultFields.arcaneFactoryIsRail(this);
        if (railFlag < 0) return;

        boolean isRail = railFlag == 1;
        Vec3 moved = ParticleHooks.resourcePackParticlePosition(isRail, x, y, z);
        if (moved != null)
        {
            arcanebeam$creatingMovedParticle = true;
            try
            {
                // This interface call re-enters the injected createParticle, and the flag set
                // above makes that inner call return from the hook at once.
                Particle particle = ((ParticleProvider) this).m_6966_(type, level, moved.f_82479_, moved.f_82480_, moved.f_82481_, xSpeed, ySpeed, zSpeed);
                ParticleHooks.applyResourcePackStyle(particle);
                cir.setReturnValue(particle);
            }
            finally
            {
                // Runs in finally so the flag and any pending style are cleared even if creation
                // or styling throws; otherwise later particles would skip the hook or pick up a
                // stale style.
                arcanebeam$creatingMovedParticle = false;
                ParticleHooks.discardPendingResourcePackStyle();
            }
            return;
        }

        if (ParticleHooks.handleArcaneParticle(isRail, x, y, z, xSpeed, ySpeed, zSpeed))
        {
            // A null return cancels the original factory body, so no particle is created for this
            // call.
            cir.setReturnValue(null);
        }
    }
}

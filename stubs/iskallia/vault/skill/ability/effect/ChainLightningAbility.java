// Stand-in for Vault Hunters' iskallia.vault.skill.ability.effect.ChainLightningAbility, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.ability.effect;

import com.mojang.blaze3d.vertex.PoseStack;

import iskallia.vault.skill.ability.effect.spi.core.Ability;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** Lightning Strike: a projectile that chains lightning from the entity it hits. */
public class ChainLightningAbility extends Ability {
    public ChainLightningAbility(String id) {
        super(id);
    }

    public static class ChainLightningProjectile extends Projectile {
        public ChainLightningProjectile(Level level) {
            super(level);
        }

        /** Projectile.onHit: the projectile is used up (the chaining happens on the server). */
        protected void m_6532_(HitResult hitResult) {
            removed = true;
        }
    }

    public static class LightningArrowRenderer {
        /** Vault draws the projectile's bolt model here; the stand-in draws nothing. */
        public void render(ChainLightningProjectile projectile, float entityYaw, float partialTick,
                           PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        }
    }
}

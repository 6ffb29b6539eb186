// Stand-in for Vault Hunters' iskallia.vault.skill.ability.effect.spi.AbstractSmiteAbility, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.skill.ability.effect.spi;

import com.mojang.blaze3d.vertex.PoseStack;

import iskallia.vault.skill.ability.effect.spi.core.Ability;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Smite and its specializations: bolts that strike nearby enemies. */
public abstract class AbstractSmiteAbility extends Ability {
    protected AbstractSmiteAbility(String id) {
        super(id);
    }

    public static class SmiteBolt extends Entity {
        /** The bolt's colour (0xRRGGBB) in the entity's synched data. */
        private static final EntityDataAccessor<Integer> COLOR = new EntityDataAccessor<>(8);

        public SmiteBolt(Level level, int color) {
            super(level);
            f_19804_.m_135381_(COLOR, color);
        }
    }

    public static class SmiteBoltRenderer {
        /** Vault draws the bolt here; the stand-in draws nothing. */
        public void render(SmiteBolt bolt, float entityYaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffer, int packedLight) {
        }
    }
}

// Stand-in for Vault Hunters' iskallia.vault.entity.entity.VaultStormEntity, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.entity.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The storm a Storm Arrow leaves: a cloud over a circle of RADIUS that rains down and calls smite bolts. */
public class VaultStormEntity extends Entity {
    public static final SimpleParticleType CLOUD = new SimpleParticleType(new ResourceLocation("the_vault", "storm_cloud"));
    public static final SimpleParticleType RAIN = new SimpleParticleType(new ResourceLocation("the_vault", "storm_rain"));
    /** The storm's radius in blocks, in the entity's synched data. */
    private static final EntityDataAccessor<Float> RADIUS = new EntityDataAccessor<>(8);

    public VaultStormEntity(Level level, float radius) {
        super(level);
        f_19804_.m_135381_(RADIUS, radius);
    }

    /** On the client: one cloud particle at the centre and two raindrops on the circle, a turn further each tick. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19853_.f_46443_) {
            float radius = f_19804_.m_135370_(RADIUS);
            double angle = f_19797_ * 2.39996D;
            double dx = Math.cos(angle) * radius;
            double dz = Math.sin(angle) * radius;
            Minecraft.m_91087_().f_91061_.m_107370_(CLOUD, m_20185_(), m_20186_() + 6.0D, m_20189_(),
                    0.0D, 0.0D, 0.0D);
            f_19853_.m_7106_(RAIN, m_20185_() + dx, m_20186_() + 6.0D, m_20189_() + dz, 0.0D, -0.5D, 0.0D);
            f_19853_.m_7106_(RAIN, m_20185_() - dx, m_20186_() + 6.0D, m_20189_() - dz, 0.0D, -0.5D, 0.0D);
        }
    }

    public static class SmiteBolt extends Entity {
        public SmiteBolt(Level level) {
            super(level);
        }
    }

    public static class SmiteBoltRenderer {
        /** Vault draws the bolt here; the stand-in draws nothing. */
        public void render(SmiteBolt bolt, float entityYaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource buffer, int packedLight) {
        }
    }
}

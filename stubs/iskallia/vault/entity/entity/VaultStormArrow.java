// Stand-in for Vault Hunters' iskallia.vault.entity.entity.VaultStormArrow, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.entity.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The Storm Arrow projectile; on the client it leaves a trail of two particles a tick. */
public class VaultStormArrow extends Entity {
    public static final SimpleParticleType TRAIL = new SimpleParticleType(new ResourceLocation("the_vault", "storm_trail"));

    public VaultStormArrow(Level level) {
        super(level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19853_.f_46443_) {
            ParticleEngine particles = Minecraft.m_91087_().f_91061_;
            particles.m_107370_(TRAIL, m_20185_(), m_20186_(), m_20189_(), 0.0D, 0.0D, 0.0D);
            particles.m_107370_(TRAIL, (f_19790_ + m_20185_()) / 2.0D, (f_19791_ + m_20186_()) / 2.0D,
                    (f_19792_ + m_20189_()) / 2.0D, 0.0D, 0.0D, 0.0D);
        }
    }
}

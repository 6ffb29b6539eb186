// Stand-in for Vault Hunters' iskallia.vault.entity.entity.ManaStealerEntity, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.entity.entity;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The Mana Trap: drains mana inside its radius; on the client it outlines the circle with particles each tick. */
public class ManaStealerEntity extends Entity {
    public static final SimpleParticleType MANA = new SimpleParticleType(new ResourceLocation("the_vault", "mana"));
    public float radius;

    public ManaStealerEntity(Level level, float radius) {
        super(level);
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19853_.f_46443_) {
            spawnClientParticles();
        }
    }

    private void spawnClientParticles() {
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4.0D + f_19797_ * 0.1D;
            f_19853_.m_7106_(MANA, m_20185_() + Math.cos(angle) * radius, m_20186_() + 0.1D,
                    m_20189_() + Math.sin(angle) * radius, 0.0D, 0.02D, 0.0D);
        }
    }
}

// Stand-in for Vault Hunters' iskallia.vault.client.particles.ArcaneParticle, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.client.particles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;

/** A particle of the Arcane (or Rail) beam. */
public class ArcaneParticle extends Particle {
    public final double xSpeed;
    public final double ySpeed;
    public final double zSpeed;

    public ArcaneParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z);
        this.xSpeed = xSpeed;
        this.ySpeed = ySpeed;
        this.zSpeed = zSpeed;
    }

    /** Creates Arcane particles, or Rail ones when isRail. */
    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final boolean isRail;

        public Factory(boolean isRail) {
            this.isRail = isRail;
        }

        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new ArcaneParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return createParticle(type, level, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}

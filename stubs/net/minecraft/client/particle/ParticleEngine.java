/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.particle.ParticleEngine, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;

/** Creates particles through the provider registered for their type and keeps the ones created. */
public class ParticleEngine {
    public final Map<ParticleOptions, ParticleProvider<ParticleOptions>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public Particle m_107370_(ParticleOptions options, double x, double y, double z,
                              double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = providers.get(options);
        Particle particle = provider == null ? null
                : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }
}

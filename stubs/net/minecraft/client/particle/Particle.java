/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.particle.Particle, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class Particle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected float roll;
    protected float oRoll;
    protected float quadSize = 0.1F;

    public Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Particle m_6569_(float scale) {
        quadSize *= scale;
        return this;
    }
}

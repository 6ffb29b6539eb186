/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.resources.sounds.AbstractSoundInstance, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source) {
        this.location = event.m_11660_();
        this.source = source;
    }

    @Override
    public ResourceLocation m_7904_() { return location; }
    @Override
    public SoundSource m_8070_() { return source; }
    /** The volume as the engine hears it, clamped as the host's sound engine clamps it. */
    @Override
    public float m_7769_() { return Math.min(volume, 1.0F); }
    @Override
    public float m_7783_() { return Math.max(0.5F, Math.min(pitch, 2.0F)); }
    @Override
    public double m_7772_() { return x; }
    @Override
    public double m_7780_() { return y; }
    @Override
    public double m_7778_() { return z; }

    @Override
    public String toString() {
        return location + " @(" + x + ", " + y + ", " + z + ") volume " + volume + " pitch " + pitch;
    }
}

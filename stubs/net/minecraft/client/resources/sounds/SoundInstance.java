/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.resources.sounds.SoundInstance, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    SoundSource m_8070_();

    float m_7769_();

    float m_7783_();

    double m_7772_();

    double m_7780_();

    double m_7778_();

    /** Looks the sound's event up, as the sound engine does before playing it. */
    default WeighedSoundEvents m_6775_(SoundManager manager) {
        return manager.m_120384_(m_7904_());
    }
}

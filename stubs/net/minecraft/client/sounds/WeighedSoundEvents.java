/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.sounds.WeighedSoundEvents, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A sound event as sounds.json defines it: its sounds and the subtitle key shown while one plays. */
public class WeighedSoundEvents {
    public final ResourceLocation location;
    public final String subtitle;
    public final List<WeighedSoundEvents> sounds = new ArrayList<>();

    public WeighedSoundEvents(ResourceLocation location, String subtitle) {
        this.location = location;
        this.subtitle = subtitle;
    }

    public void m_120451_(WeighedSoundEvents sound) {
        sounds.add(sound);
    }
}

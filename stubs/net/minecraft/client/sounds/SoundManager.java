/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.sounds.SoundManager, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

/** Records the sounds played and stopped; the active ones stay until stopped. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<SoundInstance> stopped = new ArrayList<>();
    public final List<SoundInstance> active = new ArrayList<>();
    /** The subtitle keys of the sounds played, as the subtitle overlay would show them. */
    public final List<String> subtitles = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        WeighedSoundEvents events = sound.m_6775_(this);
        if (events != null && events.subtitle != null) {
            subtitles.add(events.subtitle);
        }
        active.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        if (active.remove(sound)) {
            stopped.add(sound);
        }
    }

    public void m_120407_() {
        stopped.addAll(active);
        active.clear();
    }

    /** The event from its namespace's sounds.json on the class path, or null when none defines it. */
    public WeighedSoundEvents m_120384_(ResourceLocation location) {
        try (InputStream in = SoundManager.class.getClassLoader()
                .getResourceAsStream("assets/" + location.m_135827_() + "/sounds.json")) {
            if (in == null) {
                return null;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject event = json.getAsJsonObject(location.m_135815_());
            return event == null ? null : new WeighedSoundEvents(location,
                    event.has("subtitle") ? event.get("subtitle").getAsString() : null);
        } catch (IOException failure) {
            return null;
        }
    }
}

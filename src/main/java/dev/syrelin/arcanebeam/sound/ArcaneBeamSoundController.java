package dev.syrelin.arcanebeam.sound;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.BlastWaveSettings;
import dev.syrelin.arcanebeam.config.model.SoundChoice;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Plays Arcane Beam's own sounds, the events of {@code assets/arcanebeam/sounds.json}.
 *
 * <p>Every event is named {@code abilities/<sound>_<mode id>} ({@link #event}), one per non-default mode:
 * {@code arcane}, {@code rail} (SoundChoice); {@code storm_arrow}, {@code smite}, {@code archon},
 * {@code blast_wave_strike} (StormArrowSoundMode); {@code storm_arrow_projectile}, {@code smite_activation},
 * {@code archon_activation}, {@code blast_wave_activation} (StormArrowProjectileSoundMode); {@code lightning}
 * (LightningSoundMode, the cast; the impact is {@code abilities/lightning_<mode id>_impact});
 * {@code vault_altar_start}, {@code vault_altar_complete} (VaultAltarSoundMode). Other features play them with
 * {@link #play(Minecraft, String, Vec3, float, float)} after checking {@link #canPlay(Minecraft, String)}, e.g.
 * {@code play(minecraft, event("smite", settings.soundMode), position, settings.soundVolume, 1.0F)}. The subtitle
 * shown comes from {@link SoundSubtitles}; a resource pack supplies a sound by replacing its .ogg.
 */
public final class ArcaneBeamSoundController {
    private static final Map<String, Double> SECONDS = new HashMap<>();
    /** The Arcane [0] and Rail [1] cast replacements now playing. */
    private static final Playing[] CAST = new Playing[2];

    private ArcaneBeamSoundController() {
    }

    /** A cast replacement: its sound, the beam it belongs to (null until one is seen) and its last tick. */
    private record Playing(SoundInstance sound, Long beamFirstSeen, long untilGameTime) {
    }

    /** {@code abilities/<sound>_<mode id>}, or null for Vault's own sound (no mode, or "default"). */
    public static String event(String sound, String modeId) {
        return modeId == null || SoundChoice.DEFAULT.id.equals(modeId) ? null : "abilities/" + sound + "_" + modeId;
    }

    /** Whether the event's sound file can be read, so that replacing Vault's sound does not leave silence. */
    public static boolean canPlay(Minecraft minecraft, String event) {
        return event != null && seconds(minecraft, event) > 0.0D;
    }

    public static SoundInstance play(Minecraft minecraft, String event, Vec3 position, float volume, float pitch) {
        SoundInstance sound = new ModSound(event, volume, pitch, position);
        minecraft.m_91106_().m_120367_(sound);
        return sound;
    }

    /** Vault's own Arcane sound can always play; a replacement when its file can be read. */
    public static boolean canPlayArcaneSelection(Minecraft minecraft) {
        return castEvent(false) == null || canPlay(minecraft, castEvent(false));
    }

    public static boolean canPlayRailSelection(Minecraft minecraft) {
        return castEvent(true) == null || canPlay(minecraft, castEvent(true));
    }

    /**
     * Plays the chosen replacement for Vault's cast sound at its position, unless the replacement for the same
     * beam still plays (for the length of its .ogg).
     */
    public static void playCastReplacement(Minecraft minecraft, boolean rail, SoundBeamState beam, SoundInstance original) {
        String event = castEvent(rail);
        int slot = rail ? 1 : 0;
        Playing current = CAST[slot];
        long now = minecraft.f_91073_.m_46467_();
        if (event == null || current != null && now <= current.untilGameTime()
                && (current.beamFirstSeen() == null || beam == null || current.beamFirstSeen() == beam.firstSeenGameTime())) {
            return;
        }
        stop(minecraft, slot);
        BeamSettings settings = rail ? ArcaneBeamConfig.INSTANCE.rail : ArcaneBeamConfig.INSTANCE.arcane;
        SoundInstance sound = play(minecraft, event, new Vec3(original.m_7772_(), original.m_7780_(), original.m_7778_()),
                settings.soundVolume, 1.0F);
        CAST[slot] = new Playing(sound, beam == null ? null : beam.firstSeenGameTime(),
                now + SoundLifetime.ticksFor(seconds(minecraft, event)));
    }

    /** Keeps a cast replacement while its .ogg plays and, unless a resource pack supplies it, its beam lasts. */
    public static void keepCastReplacement(Minecraft minecraft, boolean rail, SoundBeamState beam, long gameTime) {
        int slot = rail ? 1 : 0;
        Playing current = CAST[slot];
        if (current == null) {
            return;
        }
        if (current.beamFirstSeen() == null && beam != null) {
            current = CAST[slot] = new Playing(current.sound(), beam.firstSeenGameTime(), current.untilGameTime());
        }
        boolean beamEnded = current.beamFirstSeen() != null
                && (beam == null || current.beamFirstSeen() != beam.firstSeenGameTime());
        // A resource pack's sound plays out its .ogg; the mod's own choice lasts as long as its beam.
        String event = castEvent(rail);
        if (gameTime > current.untilGameTime() || beamEnded && (event == null || !event.contains("resourcepack"))) {
            stop(minecraft, slot);
        }
    }

    public static boolean canPlayBlastWaveActivation(Minecraft minecraft) {
        return canPlay(minecraft, blastWaveEvent(true));
    }

    public static void playBlastWaveActivation(Minecraft minecraft, Vec3 position) {
        playBlastWave(minecraft, blastWaveEvent(true), position, 1.0F);
    }

    public static boolean canPlayBlastWaveStrike(Minecraft minecraft) {
        return canPlay(minecraft, blastWaveEvent(false));
    }

    public static void playBlastWaveStrike(Minecraft minecraft, Vec3 position, float pitch) {
        playBlastWave(minecraft, blastWaveEvent(false), position, pitch);
    }

    /** Plays a Blast Wave replacement at soundVolume, heard within audioRange of the local player. */
    private static void playBlastWave(Minecraft minecraft, String event, Vec3 position, float pitch) {
        BlastWaveSettings settings = ArcaneBeamConfig.INSTANCE.blastWave;
        if (minecraft.f_91074_ != null
                && minecraft.f_91074_.m_20182_().m_82557_(position) <= (double) settings.audioRange * settings.audioRange) {
            play(minecraft, event, position, settings.soundVolume, pitch);
        }
    }

    /** The sound engine stopped everything: forget what played, and read the files' lengths again (packs may have changed). */
    public static void stopAll(Minecraft minecraft) {
        CAST[0] = null;
        CAST[1] = null;
        SECONDS.clear();
    }

    private static String castEvent(boolean rail) {
        return event(rail ? "rail" : "arcane", (rail ? ArcaneBeamConfig.INSTANCE.rail : ArcaneBeamConfig.INSTANCE.arcane).sound);
    }

    private static String blastWaveEvent(boolean activation) {
        BlastWaveSettings settings = ArcaneBeamConfig.INSTANCE.blastWave;
        return activation ? event("blast_wave_activation", settings.projectileSoundMode) : event("blast_wave_strike", settings.soundMode);
    }

    private static void stop(Minecraft minecraft, int slot) {
        if (CAST[slot] != null) {
            minecraft.m_91106_().m_120399_(CAST[slot].sound());
            CAST[slot] = null;
        }
    }

    /** The event's .ogg length in seconds, -1 when it cannot be read. */
    private static double seconds(Minecraft minecraft, String event) {
        return SECONDS.computeIfAbsent(event, name -> {
            try (Resource resource = minecraft.m_91098_().m_142591_(new ResourceLocation(ArcaneBeam.MOD_ID, "sounds/" + name + ".ogg"));
                 InputStream in = resource.m_6679_()) {
                return OggDuration.seconds(in.readAllBytes());
            } catch (IOException missing) {
                return -1.0D;
            }
        });
    }

    /** One of the mod's sounds; its subtitle is {@link SoundSubtitles}' key, whatever sounds.json a pack ships. */
    private static final class ModSound extends SimpleSoundInstance {
        private final String subtitle;

        ModSound(String event, float volume, float pitch, Vec3 position) {
            super(new SoundEvent(new ResourceLocation(ArcaneBeam.MOD_ID, event)), SoundSource.PLAYERS, volume, pitch,
                    position.f_82479_, position.f_82480_, position.f_82481_);
            this.subtitle = SoundSubtitles.keyFor(event);
        }

        @Override
        public WeighedSoundEvents m_6775_(SoundManager manager) {
            WeighedSoundEvents events = super.m_6775_(manager);
            if (events == null || subtitle == null) {
                return events;
            }
            WeighedSoundEvents subtitled = new WeighedSoundEvents(m_7904_(), subtitle);
            subtitled.m_120451_(events);
            return subtitled;
        }
    }
}

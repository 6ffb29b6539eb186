/*
 * Loads the Mana Trap settings lazily from JSON in the Forge config folder on first access,
 * falling back to defaults. Every setter writes the whole settings object back. Particle counts
 * are clamped both on load and on set, so readers only see 0 to 128 for the trap ring and 0 to 64
 * for the beam.
 */
package dev.syrelin.arcanebeam.ability.manastealer;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.util.Gsons;
import dev.syrelin.arcanebeam.util.IntMath;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/** The Mana Trap visual settings, kept in {@code <Forge config folder>/arcanebeam-manatrap.json}. */
public final class ManaStealerVisualConfig {
    public static final String FILE_NAME = "arcanebeam-manatrap.json";
    public static final int MAX_TRAP_PARTICLES = 128;
    public static final int MAX_BEAM_PARTICLES = 64;

    /**
     * Null until the first settings() call; after that it is the one instance the setters change
     * and save writes.
     */
    private static Settings settings;

    /**
     * The field names are the JSON keys. The initial values are the defaults kept when a key is
     * absent or the file cannot be read.
     */
    private static final class Settings {
        boolean enabled = true;
        boolean replaceGroundSigil = true;
        int trapParticleCount = 32;
        int beamParticleCount = 12;
    }

    private ManaStealerVisualConfig() {}

    /** Whether the mod's particles replace Vault's. */
    public static boolean enabled() { return settings().enabled; }

    /** Whether Vault's ground sigil is hidden while the mod's visuals replace it. */
    public static boolean replaceGroundSigil() { return settings().replaceGroundSigil; }

    public static int trapParticleCount() { return settings().trapParticleCount; }

    public static int beamParticleCount() { return settings().beamParticleCount; }

    public static void setEnabled(boolean enabled) {
        settings().enabled = enabled;
        save();
    }

    public static void setReplaceGroundSigil(boolean replace) {
        settings().replaceGroundSigil = replace;
        save();
    }

    public static void setTrapParticleCount(int count) {
        // For example, 200 is stored as 128 and -5 as 0.
        settings().trapParticleCount = IntMath.clamp(count, 0, MAX_TRAP_PARTICLES);
        save();
    }

    public static void setBeamParticleCount(int count) {
        settings().beamParticleCount = IntMath.clamp(count, 0, MAX_BEAM_PARTICLES);
        save();
    }

    /**
     * Synchronized so that concurrent first calls read the file only once.
     */
    private static synchronized Settings settings() {
        if (settings == null) {
            try {
                // A missing or malformed file ends in the catch. An empty file makes Gson return
                // null, which also falls through to the defaults.
                settings = Gsons.PRETTY.fromJson(Files.readString(file()), Settings.class);
            } catch (IOException | RuntimeException missingOrUnreadable) {
                // The defaults below.
            }
            if (settings == null) settings = new Settings();
            // Values from a hand-edited file are clamped too, so trapParticleCount 500 becomes
            // 128.
            settings.trapParticleCount = IntMath.clamp(settings.trapParticleCount, 0, MAX_TRAP_PARTICLES);
            settings.beamParticleCount = IntMath.clamp(settings.beamParticleCount, 0, MAX_BEAM_PARTICLES);
        }
        return settings;
    }

    private static void save() {
        try {
            // Creating the folder first lets a save succeed before the config folder exists. A
            // write failure is only logged, and the in-memory values stay changed.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), Gsons.PRETTY.toJson(settings()));
        } catch (IOException e) {
            ArcaneBeam.LOGGER.warn("Arcane Beam Mana Trap settings {} could not be written", file(), e);
        }
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }
}

package dev.syrelin.arcanebeam.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.Config;
import dev.syrelin.arcanebeam.update.UpdateNoticeFilter;
import dev.syrelin.arcanebeam.util.Gsons;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The settings, kept as JSON in {@code <Forge config folder>/arcanebeam.json}. Features read and
 * assign {@link #INSTANCE} field by field; the active profile of each feature is the object there.
 */
public final class ArcaneBeamConfig {
    public static final String FILE_NAME = "arcanebeam.json";
    /** Client ticks without a further edit before a {@link #requestSave() requested} save is written. */
    static final int SAVE_DELAY_TICKS = 10;

    public static Config INSTANCE = ConfigDefaults.defaultConfig();
    private static int saveCountdown;

    private ArcaneBeamConfig() {
    }

    /** Reads, repairs and validates the file and writes the result back; defaults if it is missing or unreadable. */
    public static void load() {
        Path file = file();
        Config loaded = null;
        if (Files.exists(file)) {
            try {
                JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                coerce(root);
                loaded = Gsons.PRETTY.fromJson(root, Config.class);
            } catch (IOException | RuntimeException e) {
                ArcaneBeam.LOGGER.warn("Arcane Beam config {} could not be read; using the defaults", file, e);
            }
        }
        INSTANCE = loaded == null ? ConfigDefaults.defaultConfig() : loaded;
        ConfigValidation.validate();
        write();
    }

    /** LenientJson for the settings and for every profile map, whose entries it does not reach itself. */
    private static void coerce(JsonObject root) {
        LenientJson.coerce(root, Config.class, "config");
        for (Field field : Config.class.getFields()) {
            JsonElement profiles = root.get(field.getName());
            if (field.getType() != LinkedHashMap.class || profiles == null) {
                continue;
            }
            if (!profiles.isJsonObject()) {
                root.remove(field.getName());
                continue;
            }
            Class<?> type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[1];
            profiles.getAsJsonObject().entrySet().removeIf(entry -> !entry.getValue().isJsonObject());
            for (Map.Entry<String, JsonElement> entry : profiles.getAsJsonObject().entrySet()) {
                LenientJson.coerce(entry.getValue().getAsJsonObject(), type, field.getName() + "." + entry.getKey());
            }
        }
    }

    public static void save() {
        saveCountdown = 0;
        ConfigProfiles.syncActiveProfiles();
        write();
    }

    /** For edits that come in bursts (sliders, text boxes): saves once the edits pause for a moment. */
    public static void requestSave() {
        saveCountdown = SAVE_DELAY_TICKS;
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && saveCountdown > 0 && --saveCountdown == 0) {
            save();
        }
    }

    static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    private static void write() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, Gsons.PRETTY.toJson(INSTANCE));
        } catch (IOException e) {
            ArcaneBeam.LOGGER.warn("Arcane Beam config {} could not be written", file, e);
        }
    }

    public static boolean updateChecksEnabled() {
        return INSTANCE.updates.checkForUpdates;
    }

    public static void setUpdateChecksEnabled(boolean enabled) {
        INSTANCE.updates.checkForUpdates = enabled;
        save();
    }

    public static UpdateNoticeFilter updateNoticeFilter() {
        return UpdateNoticeFilter.fromConfigValue(INSTANCE.updates.updateTypes, UpdateNoticeFilter.CRITICAL);
    }

    public static void setUpdateNoticeFilter(UpdateNoticeFilter filter) {
        INSTANCE.updates.updateTypes = filter.name();
        save();
    }

    /**
     * Reads the arcane or rail section of a resource-pack beam profile with the config file's leniency;
     * fields it leaves out keep the kind's defaults. Null when the section is absent.
     */
    public static BeamSettings parseExternalBeamSettings(JsonElement section, boolean rail) {
        if (section == null || section.isJsonNull()) {
            return null;
        }
        JsonObject merged = Gsons.PRETTY.toJsonTree(ConfigDefaults.defaultSettings(rail)).getAsJsonObject();
        LenientJson.coerce(section.getAsJsonObject(), BeamSettings.class, rail ? "rail" : "arcane");
        section.getAsJsonObject().entrySet().forEach(entry -> merged.add(entry.getKey(), entry.getValue()));
        return ConfigValidation.validateExternalBeamSettings(Gsons.PRETTY.fromJson(merged, BeamSettings.class), rail);
    }

    /**
     * One feature's profiles, for the config screen. Select and add save; add copies the active profile,
     * selects the copy and returns its name.
     */
    public record Profiles(Supplier<List<String>> names, Supplier<String> selected, Consumer<String> select,
                           UnaryOperator<String> add) {
    }

    public static final Profiles ARCANE_PROFILES = new Profiles(() -> ConfigProfiles.profileNames(false),
            () -> ConfigProfiles.selectedProfileName(false), name -> ConfigProfiles.selectProfile(false, name),
            name -> ConfigProfiles.addProfile(false, name));
    public static final Profiles RAIL_PROFILES = new Profiles(() -> ConfigProfiles.profileNames(true),
            () -> ConfigProfiles.selectedProfileName(true), name -> ConfigProfiles.selectProfile(true, name),
            name -> ConfigProfiles.addProfile(true, name));
    public static final Profiles LIGHTNING_PROFILES = new Profiles(ConfigProfiles::lightningProfileNames,
            ConfigProfiles::selectedLightningProfileName, ConfigProfiles::selectLightningProfile,
            ConfigProfiles::addLightningProfile);
    public static final Profiles VAULT_ALTAR_PROFILES = new Profiles(ConfigProfiles::vaultAltarProfileNames,
            ConfigProfiles::selectedVaultAltarProfileName, ConfigProfiles::selectVaultAltarProfile,
            ConfigProfiles::addVaultAltarProfile);
    public static final Profiles STORM_ARROW_PROFILES = new Profiles(ConfigProfiles::stormArrowProfileNames,
            ConfigProfiles::selectedStormArrowProfileName, ConfigProfiles::selectStormArrowProfile,
            ConfigProfiles::addStormArrowProfile);
    public static final Profiles SMITE_PROFILES = new Profiles(ConfigProfiles::smiteProfileNames,
            ConfigProfiles::selectedSmiteProfileName, ConfigProfiles::selectSmiteProfile, ConfigProfiles::addSmiteProfile);
    public static final Profiles ARCHON_PROFILES = new Profiles(ConfigProfiles::archonProfileNames,
            ConfigProfiles::selectedArchonProfileName, ConfigProfiles::selectArchonProfile, ConfigProfiles::addArchonProfile);
    public static final Profiles BLAST_WAVE_PROFILES = new Profiles(ConfigProfiles::blastWaveProfileNames,
            ConfigProfiles::selectedBlastWaveProfileName, ConfigProfiles::selectBlastWaveProfile,
            ConfigProfiles::addBlastWaveProfile);
}

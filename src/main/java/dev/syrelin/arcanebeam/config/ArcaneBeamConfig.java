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
        section.getAsJsonObject().entrySet().forEach(entry -> merged.add(entry.getKey(), entry.getValue()));
        LenientJson.coerce(merged, BeamSettings.class, rail ? "rail" : "arcane");
        return ConfigValidation.validateExternalBeamSettings(Gsons.PRETTY.fromJson(merged, BeamSettings.class), rail);
    }

    // Profiles, for the config screen. Select and add save; add copies the active profile and selects the copy.

    public static List<String> profileNames(boolean rail) {
        return ConfigProfiles.profileNames(rail);
    }

    public static String selectedProfileName(boolean rail) {
        return ConfigProfiles.selectedProfileName(rail);
    }

    public static void selectProfile(boolean rail, String name) {
        ConfigProfiles.selectProfile(rail, name);
    }

    public static String addProfile(boolean rail, String name) {
        return ConfigProfiles.addProfile(rail, name);
    }

    public static List<String> lightningProfileNames() {
        return ConfigProfiles.lightningProfileNames();
    }

    public static String selectedLightningProfileName() {
        return ConfigProfiles.selectedLightningProfileName();
    }

    public static void selectLightningProfile(String name) {
        ConfigProfiles.selectLightningProfile(name);
    }

    public static String addLightningProfile(String name) {
        return ConfigProfiles.addLightningProfile(name);
    }

    public static List<String> vaultAltarProfileNames() {
        return ConfigProfiles.vaultAltarProfileNames();
    }

    public static String selectedVaultAltarProfileName() {
        return ConfigProfiles.selectedVaultAltarProfileName();
    }

    public static void selectVaultAltarProfile(String name) {
        ConfigProfiles.selectVaultAltarProfile(name);
    }

    public static String addVaultAltarProfile(String name) {
        return ConfigProfiles.addVaultAltarProfile(name);
    }

    public static List<String> stormArrowProfileNames() {
        return ConfigProfiles.stormArrowProfileNames();
    }

    public static String selectedStormArrowProfileName() {
        return ConfigProfiles.selectedStormArrowProfileName();
    }

    public static void selectStormArrowProfile(String name) {
        ConfigProfiles.selectStormArrowProfile(name);
    }

    public static String addStormArrowProfile(String name) {
        return ConfigProfiles.addStormArrowProfile(name);
    }

    public static List<String> smiteProfileNames() {
        return ConfigProfiles.smiteProfileNames();
    }

    public static String selectedSmiteProfileName() {
        return ConfigProfiles.selectedSmiteProfileName();
    }

    public static void selectSmiteProfile(String name) {
        ConfigProfiles.selectSmiteProfile(name);
    }

    public static String addSmiteProfile(String name) {
        return ConfigProfiles.addSmiteProfile(name);
    }

    public static List<String> archonProfileNames() {
        return ConfigProfiles.archonProfileNames();
    }

    public static String selectedArchonProfileName() {
        return ConfigProfiles.selectedArchonProfileName();
    }

    public static void selectArchonProfile(String name) {
        ConfigProfiles.selectArchonProfile(name);
    }

    public static String addArchonProfile(String name) {
        return ConfigProfiles.addArchonProfile(name);
    }

    public static List<String> blastWaveProfileNames() {
        return ConfigProfiles.blastWaveProfileNames();
    }

    public static String selectedBlastWaveProfileName() {
        return ConfigProfiles.selectedBlastWaveProfileName();
    }

    public static void selectBlastWaveProfile(String name) {
        ConfigProfiles.selectBlastWaveProfile(name);
    }

    public static String addBlastWaveProfile(String name) {
        return ConfigProfiles.addBlastWaveProfile(name);
    }
}

/*
 * Checks the loaded ArcaneBeamConfig.INSTANCE and corrects it in place, so that each section it
 * handles, each profile map and each profile selection holds usable values before profiles are
 * activated. validate drives the pass. It fills missing sections from ConfigDefaults or from new
 * settings objects, settles the global shader mode, and runs a per-type validator over each base
 * section. It then rebuilds each profile map and picks a selected name that exists in the rebuilt
 * map. The per-type validators share clampFloat, clampDouble, normalizePalette and
 * normalizeDegrees, which replace NaN or infinite values with a fallback and then pin results into
 * a constant range. The storm-arrow validator also serves smite, archon and blast-wave settings,
 * and the last two add their own fields on top.
 */
package dev.syrelin.arcanebeam.config;

import dev.syrelin.arcanebeam.config.model.ArchonSettings;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.BlastWaveSettings;
import dev.syrelin.arcanebeam.config.model.Config;
import dev.syrelin.arcanebeam.config.model.DungeonGlobeMapSettings;
import dev.syrelin.arcanebeam.config.model.FadeInStyle;
import dev.syrelin.arcanebeam.config.model.FadeOutStyle;
import dev.syrelin.arcanebeam.config.model.LabyrinthSettings;
import dev.syrelin.arcanebeam.config.model.LabyrinthVisibility;
import dev.syrelin.arcanebeam.config.model.LightningSoundMode;
import dev.syrelin.arcanebeam.config.model.LightningStrikeSettings;
import dev.syrelin.arcanebeam.config.model.ShaderCompatibility;
import dev.syrelin.arcanebeam.config.model.SmiteSettings;
import dev.syrelin.arcanebeam.config.model.SoundChoice;
import dev.syrelin.arcanebeam.config.model.StartHand;
import dev.syrelin.arcanebeam.config.model.StormArrowProjectileSoundMode;
import dev.syrelin.arcanebeam.config.model.StormArrowSettings;
import dev.syrelin.arcanebeam.config.model.StormArrowSoundMode;
import dev.syrelin.arcanebeam.config.model.UiSettings;
import dev.syrelin.arcanebeam.config.model.UpdateSettings;
import dev.syrelin.arcanebeam.config.model.VaultAltarSettings;
import dev.syrelin.arcanebeam.config.model.VaultAltarSoundMode;
import dev.syrelin.arcanebeam.update.UpdateNoticeFilter;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;
import dev.syrelin.arcanebeam.util.IntMath;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static members and no state of its own; everything it changes lives on
 * ArcaneBeamConfig.INSTANCE or on settings objects passed in, which are edited in place.
 */
final class ConfigValidation {
    // Particle scale bounds.
    static final float MIN_PARTICLE_SCALE = 0.1F;
    /**
     * Upper bound for particleScale in validateBeamSettings; kept package-visible along with the
     * minimum.
     */
    static final float MAX_PARTICLE_SCALE = 8.0F;

    /**
     * Never instantiated; every entry point is static.
     */
    private ConfigValidation() {
    }

    /**
     * Order matters here. Null sections are filled first, because none of the validators below
     * accept a null argument. Base sections are validated before their profile maps, because each
     * map falls back to its base section. Profile maps are rebuilt before selected names are
     * checked, because those checks take the first key of the rebuilt map.
     */
    static void validate() {
        // Read only for sections that are missing, and each use still falls back to a built-in
        // default when the default config itself lacks that section.
        Config defaults = ConfigDefaults.defaultConfig();
        // updates, dungeonGlobeMap, ui and labyrinth are created from their no-argument
        // constructors, while the effect sections below are taken from the default config.
        if (ArcaneBeamConfig.INSTANCE.updates == null) {
            ArcaneBeamConfig.INSTANCE.updates = new UpdateSettings();
        }
        // Round-trips the stored filter through UpdateNoticeFilter with CRITICAL as the fallback
        // and stores the result's name, so the field ends up holding the name of an
        // UpdateNoticeFilter constant.
        ArcaneBeamConfig.INSTANCE.updates.updateTypes =
                UpdateNoticeFilter.fromConfigValue(ArcaneBeamConfig.INSTANCE.updates.updateTypes, UpdateNoticeFilter.CRITICAL).name();
        if (ArcaneBeamConfig.INSTANCE.dungeonGlobeMap == null) {
            ArcaneBeamConfig.INSTANCE.dungeonGlobeMap = new DungeonGlobeMapSettings();
        }
        // Only fills a missing global mode; an id that does not resolve is replaced later by
        // validateShaderCompatibility().
        if (ArcaneBeamConfig.INSTANCE.shaderCompatibility == null) {
            ArcaneBeamConfig.INSTANCE.shaderCompatibility = defaults.shaderCompatibility == null
                    ? ShaderCompatibility.OFF.id
                    : defaults.shaderCompatibility;
        }
        // Each missing effect section is filled from the default config, or from a built-in
        // default when that is missing too, passed through ConfigCopies.copyOf; the same pattern
        // repeats for each section down to blastWave.
        if (ArcaneBeamConfig.INSTANCE.arcane == null) {
            ArcaneBeamConfig.INSTANCE.arcane = ConfigCopies.copyOf(
                    defaults.arcane == null ? BeamSettings.defaultArcane() : defaults.arcane);
        }
        if (ArcaneBeamConfig.INSTANCE.rail == null) {
            ArcaneBeamConfig.INSTANCE.rail = ConfigCopies.copyOf(
                    defaults.rail == null ? BeamSettings.defaultRail() : defaults.rail);
        }
        if (ArcaneBeamConfig.INSTANCE.lightningStrike == null) {
            ArcaneBeamConfig.INSTANCE.lightningStrike = ConfigCopies.copyOf(
                    defaults.lightningStrike == null ? new LightningStrikeSettings() : defaults.lightningStrike);
        }
        if (ArcaneBeamConfig.INSTANCE.vaultAltar == null) {
            ArcaneBeamConfig.INSTANCE.vaultAltar = ConfigCopies.copyOf(
                    defaults.vaultAltar == null ? new VaultAltarSettings() : defaults.vaultAltar);
        }
        if (ArcaneBeamConfig.INSTANCE.stormArrow == null) {
            ArcaneBeamConfig.INSTANCE.stormArrow = ConfigCopies.copyOf(
                    defaults.stormArrow == null ? new StormArrowSettings() : defaults.stormArrow);
        }
        if (ArcaneBeamConfig.INSTANCE.smite == null) {
            ArcaneBeamConfig.INSTANCE.smite = ConfigCopies.copyOf(
                    defaults.smite == null ? new SmiteSettings() : defaults.smite);
        }
        if (ArcaneBeamConfig.INSTANCE.archon == null) {
            ArcaneBeamConfig.INSTANCE.archon = ConfigCopies.copyOf(
                    defaults.archon == null ? new ArchonSettings() : defaults.archon);
        }
        if (ArcaneBeamConfig.INSTANCE.blastWave == null) {
            ArcaneBeamConfig.INSTANCE.blastWave = ConfigCopies.copyOf(
                    defaults.blastWave == null ? new BlastWaveSettings() : defaults.blastWave);
        }
        if (ArcaneBeamConfig.INSTANCE.ui == null) {
            ArcaneBeamConfig.INSTANCE.ui = new UiSettings();
        }
        // Any value other than RIGHT, compared ignoring case, becomes LEFT, and a null panelSide
        // also lands on LEFT because equalsIgnoreCase returns false for null. For example "Right"
        // becomes RIGHT and "center" becomes LEFT.
        ArcaneBeamConfig.INSTANCE.ui.panelSide = UiSettings.RIGHT.equalsIgnoreCase(ArcaneBeamConfig.INSTANCE.ui.panelSide)
                ? UiSettings.RIGHT : UiSettings.LEFT;
        if (ArcaneBeamConfig.INSTANCE.labyrinth == null) {
            ArcaneBeamConfig.INSTANCE.labyrinth = new LabyrinthSettings();
        }
        // Each validator below edits its section in place and dereferences it without a null
        // check, which is why the null fills above must come first.
        validateLabyrinthSettings(ArcaneBeamConfig.INSTANCE.labyrinth);
        // Must run after the null fill of shaderCompatibility and before the beam and lightning
        // validators, since both read the global mode.
        validateShaderCompatibility();
        validateDungeonGlobeMapSettings(ArcaneBeamConfig.INSTANCE.dungeonGlobeMap);
        // The boolean selects rail or arcane defaults and transition defaults; one BeamSettings
        // type backs both beams.
        validateBeamSettings(ArcaneBeamConfig.INSTANCE.arcane, false);
        validateBeamSettings(ArcaneBeamConfig.INSTANCE.rail, true);
        validateLightningStrikeSettings(ArcaneBeamConfig.INSTANCE.lightningStrike);
        validateVaultAltarSettings(ArcaneBeamConfig.INSTANCE.vaultAltar);
        validateStormArrowSettings(ArcaneBeamConfig.INSTANCE.stormArrow);
        // Smite goes through the storm-arrow validator, which picks its defaults from the runtime
        // type through stormDefaults.
        validateStormArrowSettings(ArcaneBeamConfig.INSTANCE.smite);
        validateArchonSettings(ArcaneBeamConfig.INSTANCE.archon);
        validateBlastWaveSettings(ArcaneBeamConfig.INSTANCE.blastWave);
        // Each profile map is rebuilt into a new LinkedHashMap that is never empty; when no usable
        // profile survives, the base section validated just above seeds a single default profile.
        ArcaneBeamConfig.INSTANCE.arcaneProfiles = validateProfiles(ArcaneBeamConfig.INSTANCE.arcaneProfiles, ArcaneBeamConfig.INSTANCE.arcane, false);
        ArcaneBeamConfig.INSTANCE.railProfiles = validateProfiles(ArcaneBeamConfig.INSTANCE.railProfiles, ArcaneBeamConfig.INSTANCE.rail, true);
        ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles =
                validateLightningProfiles(ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles, ArcaneBeamConfig.INSTANCE.lightningStrike);
        ArcaneBeamConfig.INSTANCE.vaultAltarProfiles =
                validateVaultAltarProfiles(ArcaneBeamConfig.INSTANCE.vaultAltarProfiles, ArcaneBeamConfig.INSTANCE.vaultAltar);
        ArcaneBeamConfig.INSTANCE.stormArrowProfiles =
                validateStormArrowProfiles(ArcaneBeamConfig.INSTANCE.stormArrowProfiles, ArcaneBeamConfig.INSTANCE.stormArrow);
        ArcaneBeamConfig.INSTANCE.smiteProfiles =
                validateSmiteProfiles(ArcaneBeamConfig.INSTANCE.smiteProfiles, ArcaneBeamConfig.INSTANCE.smite);
        ArcaneBeamConfig.INSTANCE.archonProfiles =
                validateArchonProfiles(ArcaneBeamConfig.INSTANCE.archonProfiles, ArcaneBeamConfig.INSTANCE.archon);
        ArcaneBeamConfig.INSTANCE.blastWaveProfiles =
                validateBlastWaveProfiles(ArcaneBeamConfig.INSTANCE.blastWaveProfiles, ArcaneBeamConfig.INSTANCE.blastWave);
        // Selections are checked only after all maps are rebuilt; a missing or unknown name falls
        // back to the first profile in insertion order.
        ArcaneBeamConfig.INSTANCE.selectedArcaneProfile = validateSelectedProfile(ArcaneBeamConfig.INSTANCE.selectedArcaneProfile, ArcaneBeamConfig.INSTANCE.arcaneProfiles);
        ArcaneBeamConfig.INSTANCE.selectedRailProfile = validateSelectedProfile(ArcaneBeamConfig.INSTANCE.selectedRailProfile, ArcaneBeamConfig.INSTANCE.railProfiles);
        ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile =
                validateSelectedLightningProfile(ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile, ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles);
        ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile =
                validateSelectedVaultAltarProfile(ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile, ArcaneBeamConfig.INSTANCE.vaultAltarProfiles);
        ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile =
                validateSelectedStormArrowProfile(ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile, ArcaneBeamConfig.INSTANCE.stormArrowProfiles);
        ArcaneBeamConfig.INSTANCE.selectedSmiteProfile =
                validateSelectedSmiteProfile(ArcaneBeamConfig.INSTANCE.selectedSmiteProfile, ArcaneBeamConfig.INSTANCE.smiteProfiles);
        ArcaneBeamConfig.INSTANCE.selectedArchonProfile =
                validateSelectedArchonProfile(ArcaneBeamConfig.INSTANCE.selectedArchonProfile, ArcaneBeamConfig.INSTANCE.archonProfiles);
        ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile =
                validateSelectedBlastWaveProfile(ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile, ArcaneBeamConfig.INSTANCE.blastWaveProfiles);
        // Last step, reached only after every map and selection above has been settled.
        ConfigProfiles.activateSelectedProfiles();
    }

    /**
     * Validates one beam in place. Fallbacks for NaN or infinity come from the rail or arcane
     * defaults, while most ranges are shared by both kinds.
     */
    static void validateBeamSettings(BeamSettings settings, boolean rail) {
        BeamSettings defaults = ConfigDefaults.defaultSettings(rail);
        // Finite values outside 1 to 512 are pinned to the nearest bound, not reset: 600 becomes
        // 512 and 0.5 becomes 1; only NaN or infinity takes the default.
        settings.maxRange = clampDouble(settings.maxRange, defaults.maxRange, 1.0D, 512.0D);
        // Ints cannot be NaN, so only the bounds 1 and 200 are passed to IntMath.clamp and no
        // fallback is needed.
        settings.lifetimeTicks = IntMath.clamp(settings.lifetimeTicks, 1, 200);
        settings.particleScale = clampFloat(settings.particleScale, defaults.particleScale, MIN_PARTICLE_SCALE, MAX_PARTICLE_SCALE);
        // Wraps the rotation into [0, 360), so -90 becomes 270 and 720 becomes 0.
        settings.particleRotationDegrees = normalizeDegrees(
                settings.particleRotationDegrees,
                defaults.particleRotationDegrees);
        // Shape comes first so radius and alpha can mirror the clamped intensity and opacity; the
        // following helpers each touch their own fields.
        validateShape(settings, defaults);
        validateColors(settings);
        validateColorShift(settings);
        validateSound(settings);
        validateOrigin(settings);
        // Transition defaults differ per beam: arcane gets FADE in over 5 ticks and SHRINK out
        // over 10, rail gets FADE in over 1 tick and FADE out over 4.
        validateTransitions(settings, FadeInStyle.FADE, rail ? 1 : 5,
                rail ? FadeOutStyle.FADE : FadeOutStyle.SHRINK,
                rail ? 4 : 10);
        // Kept last so a beam with no mode of its own inherits the global mode as it stands after
        // validate's earlier check.
        validateShaderCompatibility(settings);
    }

    /**
     * Rebuilds one beam profile map. Entries keep their input order, and the settings objects are
     * validated in place and reused as values, so the caller's map and the result share the same
     * objects.
     */
    static LinkedHashMap<String, BeamSettings> validateProfiles(
            Map<String, BeamSettings> profiles,
            BeamSettings migrationSettings, boolean rail) {
        LinkedHashMap<String, BeamSettings> validated = new LinkedHashMap<>();
        if (profiles != null) {
            for (Map.Entry<String, BeamSettings> entry : profiles.entrySet()) {
                // A key that normalizes to an empty string drops the whole entry, settings
                // included.
                String name = ConfigProfiles.normalizeProfileName(entry.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                // A null profile value is replaced by defaults for the beam kind rather than
                // dropped, so the profile name survives.
                BeamSettings settings = entry.getValue() == null
                        ? ConfigDefaults.defaultSettings(rail)
                        : entry.getValue();
                validateBeamSettings(settings, rail);
                // The stored key comes from uniqueProfileName, which is given the entries already
                // kept, so each normalized name is checked against earlier ones before put.
                validated.put(ConfigProfiles.uniqueProfileName(validated, name), settings);
            }
        }
        // Guarantees at least one entry, which validateSelectedProfile relies on when it takes the
        // first key. The base section, or beam defaults when it is null, seeds a profile stored
        // under ArcaneBeamIds.DEFAULT_PROFILE.
        if (validated.isEmpty()) {
            BeamSettings settings = ConfigCopies.copyOf(
                    migrationSettings == null ? ConfigDefaults.defaultSettings(rail) : migrationSettings);
            validateBeamSettings(settings, rail);
            validated.put(ArcaneBeamIds.DEFAULT_PROFILE, settings);
        }
        return validated;
    }

    /**
     * Same rebuild as validateProfiles for vault-altar profiles, with a new VaultAltarSettings for
     * null values and for an empty result.
     */
    static LinkedHashMap<String, VaultAltarSettings> validateVaultAltarProfiles(
            Map<String, VaultAltarSettings> profiles,
            VaultAltarSettings migrationSettings) {
        LinkedHashMap<String, VaultAltarSettings> validated = new LinkedHashMap<>();
        if (profiles != null) {
            for (Map.Entry<String, VaultAltarSettings> entry : profiles.entrySet()) {
                String name = ConfigProfiles.normalizeProfileName(entry.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                VaultAltarSettings settings = entry.getValue() == null
                        ? new VaultAltarSettings()
                        : entry.getValue();
                validateVaultAltarSettings(settings);
                validated.put(ConfigProfiles.uniqueProfileName(validated, name), settings);
            }
        }
        if (validated.isEmpty()) {
            VaultAltarSettings settings = ConfigCopies.copyOf(
                    migrationSettings == null ? new VaultAltarSettings() : migrationSettings);
            validateVaultAltarSettings(settings);
            validated.put(ArcaneBeamIds.DEFAULT_PROFILE, settings);
        }
        return validated;
    }

    /**
     * Same rebuild for lightning-strike profiles; each kept entry also passes through the
     * shader-mode migration in validateLightningStrikeSettings.
     */
    static LinkedHashMap<String, LightningStrikeSettings> validateLightningProfiles(
            Map<String, LightningStrikeSettings> profiles,
            LightningStrikeSettings migrationSettings) {
        LinkedHashMap<String, LightningStrikeSettings> validated = new LinkedHashMap<>();
        if (profiles != null) {
            for (Map.Entry<String, LightningStrikeSettings> entry : profiles.entrySet()) {
                String name = ConfigProfiles.normalizeProfileName(entry.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                LightningStrikeSettings settings = entry.getValue() == null
                        ? new LightningStrikeSettings()
                        : entry.getValue();
                validateLightningStrikeSettings(settings);
                validated.put(ConfigProfiles.uniqueProfileName(validated, name), settings);
            }
        }
        if (validated.isEmpty()) {
            LightningStrikeSettings settings = ConfigCopies.copyOf(
                    migrationSettings == null ? new LightningStrikeSettings() : migrationSettings);
            validateLightningStrikeSettings(settings);
            validated.put(ArcaneBeamIds.DEFAULT_PROFILE, settings);
        }
        return validated;
    }

    /**
     * Same rebuild for storm-arrow profiles, using plain StormArrowSettings as the default.
     */
    static LinkedHashMap<String, StormArrowSettings> validateStormArrowProfiles(
            Map<String, StormArrowSettings> profiles,
            StormArrowSettings migrationSettings) {
        LinkedHashMap<String, StormArrowSettings> validated = new LinkedHashMap<>();
        if (profiles != null) {
            for (Map.Entry<String, StormArrowSettings> entry : profiles.entrySet()) {
                String name = ConfigProfiles.normalizeProfileName(entry.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                StormArrowSettings settings = entry.getValue() == null
                        ? new StormArrowSettings()
                        : entry.getValue();
                validateStormArrowSettings(settings);
                validated.put(ConfigProfiles.uniqueProfileName(validated, name), settings);
            }
        }
        if (validated.isEmpty()) {
            StormArrowSettings settings = ConfigCopies.copyOf(
                    migrationSettings == null ? new StormArrowSettings() : migrationSettings);
            validateStormArrowSettings(settings);
            validated.put(ArcaneBeamIds.DEFAULT_PROFILE, settings);
        }
        return validated;
    }

    /**
     * Same rebuild for smite profiles; values are checked by the shared storm-arrow validator,
     * which chooses defaults from the runtime type.
     */
    static LinkedHashMap<String, SmiteSettings> validateSmiteProfiles(
            Map<String, SmiteSettings> profiles,
            SmiteSettings migrationSettings) {
        LinkedHashMap<String, SmiteSettings> validated = new LinkedHashMap<>();
        if (profiles != null) {
            for (Map.Entry<String, SmiteSettings> entry : profiles.entrySet()) {
                String name = ConfigProfiles.normalizeProfileName(entry.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                SmiteSettings settings = entry.getValue() == null
                        ? new SmiteSettings() : entry.getValue();
                validateStormArrowSettings(settings);
                validated.put(ConfigProfiles.uniqueProfileName(validated, name), settings);
            }
        }
        if (validated.isEmpty()) {
            SmiteSettings settings = ConfigCopies.copyOf(
                    migrationSettings == null ? new SmiteSettings() : migrationSettings);
            validateStormArrowSettings(settings);
            validated.put(ArcaneBeamIds.DEFAULT_PROFILE, settings);
        }
        return validated;
    }

    /**
     * Same rebuild for archon profiles; validateArchonSettings adds the missile origin radius on
     * top of the storm-arrow checks.
     */
    static LinkedHashMap<String, ArchonSettings> validateArchonProfiles(
            Map<String, ArchonSettings> profiles,
            ArchonSettings migrationSettings) {
        LinkedHashMap<String, ArchonSettings> validated = new LinkedHashMap<>();
        if (profiles != null) {
            for (Map.Entry<String, ArchonSettings> entry : profiles.entrySet()) {
                String name = ConfigProfiles.normalizeProfileName(entry.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                ArchonSettings settings = entry.getValue() == null
                        ? new ArchonSettings() : entry.getValue();
                validateArchonSettings(settings);
                validated.put(ConfigProfiles.uniqueProfileName(validated, name), settings);
            }
        }
        if (validated.isEmpty()) {
            ArchonSettings settings = ConfigCopies.copyOf(
                    migrationSettings == null ? new ArchonSettings() : migrationSettings);
            validateArchonSettings(settings);
            validated.put(ArcaneBeamIds.DEFAULT_PROFILE, settings);
        }
        return validated;
    }

    /**
     * Same rebuild for blast-wave profiles, with the narrower blast-wave ranges applied by
     * validateBlastWaveSettings.
     */
    static LinkedHashMap<String, BlastWaveSettings> validateBlastWaveProfiles(
            Map<String, BlastWaveSettings> profiles,
            BlastWaveSettings migrationSettings) {
        LinkedHashMap<String, BlastWaveSettings> validated = new LinkedHashMap<>();
        if (profiles != null) {
            for (Map.Entry<String, BlastWaveSettings> entry : profiles.entrySet()) {
                String name = ConfigProfiles.normalizeProfileName(entry.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                BlastWaveSettings settings = entry.getValue() == null
                        ? new BlastWaveSettings() : entry.getValue();
                validateBlastWaveSettings(settings);
                validated.put(ConfigProfiles.uniqueProfileName(validated, name), settings);
            }
        }
        if (validated.isEmpty()) {
            BlastWaveSettings settings = ConfigCopies.copyOf(
                    migrationSettings == null ? new BlastWaveSettings() : migrationSettings);
            validateBlastWaveSettings(settings);
            validated.put(ArcaneBeamIds.DEFAULT_PROFILE, settings);
        }
        return validated;
    }

    /**
     * Returns the normalized selection when it names an existing profile, otherwise the first key
     * in insertion order. profiles must not be empty, or iterator().next() throws
     * NoSuchElementException; the maps built by the rebuild methods above always hold at least one
     * entry.
     */
    static String validateSelectedProfile(String selectedProfile,
                         LinkedHashMap<String, BeamSettings> profiles) {
        String normalized = ConfigProfiles.normalizeProfileName(selectedProfile);
        // A selection that normalizes to empty goes straight to the fallback instead of a map
        // lookup.
        if (!normalized.isEmpty() && profiles.containsKey(normalized)) {
            return normalized;
        }
        return profiles.keySet().iterator().next();
    }

    /**
     * Same selection rule for the lightning-strike map; the five methods below repeat it for the
     * remaining profile types.
     */
    static String validateSelectedLightningProfile(String selectedProfile,
                                                   LinkedHashMap<String, LightningStrikeSettings> profiles) {
        String normalized = ConfigProfiles.normalizeProfileName(selectedProfile);
        if (!normalized.isEmpty() && profiles.containsKey(normalized)) {
            return normalized;
        }
        return profiles.keySet().iterator().next();
    }

    static String validateSelectedVaultAltarProfile(String selectedProfile,
                                                    LinkedHashMap<String, VaultAltarSettings> profiles) {
        String normalized = ConfigProfiles.normalizeProfileName(selectedProfile);
        if (!normalized.isEmpty() && profiles.containsKey(normalized)) {
            return normalized;
        }
        return profiles.keySet().iterator().next();
    }

    static String validateSelectedStormArrowProfile(String selectedProfile,
                                                    LinkedHashMap<String, StormArrowSettings> profiles) {
        String normalized = ConfigProfiles.normalizeProfileName(selectedProfile);
        if (!normalized.isEmpty() && profiles.containsKey(normalized)) {
            return normalized;
        }
        return profiles.keySet().iterator().next();
    }

    static String validateSelectedSmiteProfile(String selectedProfile,
                                               LinkedHashMap<String, SmiteSettings> profiles) {
        String normalized = ConfigProfiles.normalizeProfileName(selectedProfile);
        if (!normalized.isEmpty() && profiles.containsKey(normalized)) {
            return normalized;
        }
        return profiles.keySet().iterator().next();
    }

    static String validateSelectedArchonProfile(String selectedProfile,
                                                LinkedHashMap<String, ArchonSettings> profiles) {
        String normalized = ConfigProfiles.normalizeProfileName(selectedProfile);
        if (!normalized.isEmpty() && profiles.containsKey(normalized)) {
            return normalized;
        }
        return profiles.keySet().iterator().next();
    }

    static String validateSelectedBlastWaveProfile(String selectedProfile,
                                                   LinkedHashMap<String, BlastWaveSettings> profiles) {
        String normalized = ConfigProfiles.normalizeProfileName(selectedProfile);
        if (!normalized.isEmpty() && profiles.containsKey(normalized)) {
            return normalized;
        }
        return profiles.keySet().iterator().next();
    }

    /**
     * Clamps the core shape values, then copies intensity into radius and opacity into alpha, so
     * both fields of each pair agree after validation.
     */
    static void validateShape(BeamSettings settings, BeamSettings defaults) {
        settings.intensity = clampFloat(settings.intensity, defaults.intensity, 0.005F, 1.0F);
        settings.opacity = clampFloat(settings.opacity, defaults.opacity, 0.0F, 1.0F);
        settings.glowRadius = clampFloat(settings.glowRadius, defaults.glowRadius, 0.005F, 2.0F);
        // glowOpacity uses a constant 0.20 fallback instead of the kind's default.
        settings.glowOpacity = clampFloat(settings.glowOpacity, 0.20F, 0.0F, 1.0F);
        settings.radius = settings.intensity;
        settings.alpha = settings.opacity;
    }

    /**
     * Brings colors and glowColors to exactly four entries each. A missing colors palette is built
     * from the single color field three times plus 0xFFFFFF. A missing glowColors palette is taken
     * from the already normalized colors, so colors must be handled first.
     */
    static void validateColors(BeamSettings settings) {
        settings.colors = normalizePalette(
                settings.colors,
                4,
                new int[]{settings.color, settings.color, settings.color, 0xFFFFFF});
        settings.glowColors = normalizePalette(
                settings.glowColors,
                4,
                settings.colors);
    }

    /**
     * Returns an array of exactly length entries. A null or empty palette is replaced by the
     * normalized fallback. When that fallback would be returned as is, it is cloned so the result
     * never aliases it. A null or empty fallback leads to an array of zeros of the requested
     * length.
     */
    static int[] normalizePalette(int[] palette, int length, int[] fallback) {
        if (palette == null || palette.length == 0) {
            int[] result = normalizePalette(fallback, length, new int[length]);
            // Without the clone, glowColors and colors would share one array whenever glowColors
            // falls back to colors.
            return result == fallback ? fallback.clone() : result;
        }
        if (palette.length == length) {
            // Returned as is, not copied, so the caller keeps the same array it passed in.
            return palette;
        }

        // Pad with the last color or truncate to the expected length.
        int[] result = new int[length];
        // With length 4, {A, B} becomes {A, B, B, B} and {A, B, C, D, E} becomes {A, B, C, D}.
        for (int i = 0; i < length; i++) {
            result[i] = i < palette.length ? palette[i] : palette[palette.length - 1];
        }
        return result;
    }

    /**
     * A null, blank or unknown sound id falls back to SoundChoice.DEFAULT; volume stays within 0
     * to 2, with 1 used only for NaN or infinity.
     */
    static void validateSound(BeamSettings settings) {
        if (settings.sound == null || settings.sound.isBlank()) {
            settings.sound = SoundChoice.DEFAULT.id;
        } else if (SoundChoice.fromId(settings.sound) == null) {
            settings.sound = SoundChoice.DEFAULT.id;
        }

        settings.soundVolume = clampFloat(settings.soundVolume, 1.0F, 0.0F, 2.0F);
    }

    static void validateColorShift(BeamSettings settings) {
        // Both values have constant fallbacks for non-finite input: 8 ticks for the color shift,
        // kept within 2 to 60, and 0 rpm for glow rotation, kept within 0 to 60.
        settings.colorShiftTicks = clampFloat(settings.colorShiftTicks, 8.0F, 2.0F, 60.0F);
        settings.glowRotationRpm = clampFloat(settings.glowRotationRpm, 0.0F, 0.0F, 60.0F);
    }

    static void validateOrigin(BeamSettings settings) {
        // Null is checked before fromId, so a missing or unknown hand id becomes OFFHAND.
        if (settings.startHand == null || StartHand.fromId(settings.startHand) == null) {
            settings.startHand = StartHand.OFFHAND.id;
        }
        // Each offset axis is limited to plus or minus 64, with its own constant fallback for NaN
        // or infinity.
        settings.startOffsetX = clampDouble(settings.startOffsetX, 0.38D, -64.0D, 64.0D);
        settings.startOffsetY = clampDouble(settings.startOffsetY, -0.45D, -64.0D, 64.0D);
        settings.startOffsetZ = clampDouble(settings.startOffsetZ, 0.18D, -64.0D, 64.0D);
    }

    /**
     * Unknown fade style ids fall back to the given styles. A negative tick count means unset and
     * takes the given default, and any other count is capped at 99. So 150 becomes 99, and -1
     * becomes the default, not 0.
     */
    static void validateTransitions(BeamSettings settings,
                                    FadeInStyle defaultFadeInStyle, int defaultFadeInTicks,
                                    FadeOutStyle defaultFadeOutStyle, int defaultFadeOutTicks) {
        if (FadeInStyle.fromId(settings.fadeInStyle) == null) {
            settings.fadeInStyle = defaultFadeInStyle.id;
        }
        if (FadeOutStyle.fromId(settings.fadeOutStyle) == null) {
            settings.fadeOutStyle = defaultFadeOutStyle.id;
        }
        settings.fadeInTicks = settings.fadeInTicks < 0
                ? defaultFadeInTicks : Math.max(0, Math.min(99, settings.fadeInTicks));
        settings.fadeOutTicks = settings.fadeOutTicks < 0
                ? defaultFadeOutTicks : Math.max(0, Math.min(99, settings.fadeOutTicks));
    }

    /**
     * Checks only the global mode: any id that ShaderCompatibility.fromId cannot resolve becomes
     * OFF.
     */
    static void validateShaderCompatibility() {
        if (ShaderCompatibility.fromId(ArcaneBeamConfig.INSTANCE.shaderCompatibility) == null) {
            ArcaneBeamConfig.INSTANCE.shaderCompatibility = ShaderCompatibility.OFF.id;
        }
    }

    /**
     * Per-beam mode: null inherits the global mode, then any unresolved id becomes OFF, so a beam
     * ends with either its own resolvable id, the global one or OFF.
     */
    static void validateShaderCompatibility(BeamSettings settings) {
        if (settings.shaderCompatibility == null) {
            settings.shaderCompatibility = ArcaneBeamConfig.INSTANCE.shaderCompatibility;
        }
        if (ShaderCompatibility.fromId(settings.shaderCompatibility) == null) {
            settings.shaderCompatibility = ShaderCompatibility.OFF.id;
        }
    }

    /**
     * Validates one lightning strike in place; the new LightningStrikeSettings is used only as the
     * source of fallbacks.
     */
    static void validateLightningStrikeSettings(LightningStrikeSettings settings) {
        LightningStrikeSettings d = new LightningStrikeSettings();
        settings.startRadius = clampFloat(settings.startRadius, d.startRadius, 0.1F, 32.0F);
        // The lower bound is the already clamped startRadius, so the end radius never drops below
        // the start: start 5 with end 3 yields end 5. This line must stay after the startRadius
        // line, and since startRadius tops out at 32 the bounds never cross.
        settings.endRadius = clampFloat(settings.endRadius, d.endRadius, settings.startRadius, 64.0F);
        settings.lifetimeTicks = IntMath.clamp(settings.lifetimeTicks, 1, 200);
        settings.ringThickness = clampFloat(settings.ringThickness, d.ringThickness, 0.02F, 4.0F);
        settings.ringSideCount = IntMath.clamp(settings.ringSideCount, 8, 96);
        settings.renderYOffset = clampFloat(settings.renderYOffset, d.renderYOffset, -4.0F, 8.0F);
        settings.alpha = clampFloat(settings.alpha, d.alpha, 0.0F, 1.0F);
        settings.ringInteriorOpacity = clampFloat(settings.ringInteriorOpacity, d.ringInteriorOpacity, 0.0F, 1.0F);
        settings.sphereRadius = clampFloat(settings.sphereRadius, d.sphereRadius, 0.02F, 2.0F);
        settings.sphereOpacity = clampFloat(settings.sphereOpacity, d.sphereOpacity, 0.0F, 1.0F);
        settings.coneHeight = clampFloat(settings.coneHeight, d.coneHeight, 0.05F, 6.0F);
        settings.coneRadius = clampFloat(settings.coneRadius, d.coneRadius, 0.02F, 4.0F);
        settings.coneOpacity = clampFloat(settings.coneOpacity, d.coneOpacity, 0.0F, 1.0F);
        settings.spotCount = IntMath.clamp(settings.spotCount, 0, 128);
        settings.spotSize = clampFloat(settings.spotSize, d.spotSize, 0.02F, 1.5F);
        settings.spotOpacity = clampFloat(settings.spotOpacity, d.spotOpacity, 0.0F, 1.0F);
        // One-time migration: missing, invalid or OFF values take the global shader compatibility mode.
        if (!settings.shaderCompatibilityMigrated) {
            ShaderCompatibility inherited = ShaderCompatibility.fromId(ArcaneBeamConfig.INSTANCE.shaderCompatibility);
            if (settings.shaderCompatibility == null
                    || ShaderCompatibility.fromId(settings.shaderCompatibility) == null
                    || (inherited == ShaderCompatibility.ON
                    && ShaderCompatibility.OFF.id.equals(settings.shaderCompatibility))) {
                // An unresolvable global mode maps to OFF here; when reached from validate, the
                // global mode has already been checked by that point.
                settings.shaderCompatibility = inherited == null ? ShaderCompatibility.OFF.id : inherited.id;
            }
            settings.shaderCompatibilityMigrated = true;
        }
        // Outside the migration, an unresolved id becomes ON for lightning, whereas beams fall
        // back to OFF.
        if (settings.shaderCompatibility == null
                || ShaderCompatibility.fromId(settings.shaderCompatibility) == null) {
            settings.shaderCompatibility = ShaderCompatibility.ON.id;
        }
        // Missing or unknown sound modes become SEISMIC_CHARGE.
        if (settings.soundMode == null
                || LightningSoundMode.fromId(settings.soundMode) == null) {
            settings.soundMode = LightningSoundMode.SEISMIC_CHARGE.id;
        }
        settings.soundVolume = clampFloat(settings.soundVolume, d.soundVolume, 0.0F, 2.0F);
        // Ripple count stays within 0 to 4 and delay within 0 to 40 ticks; ripple size takes the
        // default only when non-finite.
        settings.secondaryRippleCount = IntMath.clamp(settings.secondaryRippleCount, 0, 4);
        settings.secondaryRippleSize = clampFloat(
                settings.secondaryRippleSize, d.secondaryRippleSize, 0.1F, 1.5F);
        settings.secondaryRippleDelayTicks = IntMath.clamp(settings.secondaryRippleDelayTicks, 0, 40);
    }

    /**
     * Validates one vault altar in place; each palette is brought to two colors, using the
     * palettes of a new VaultAltarSettings as fallbacks.
     */
    static void validateVaultAltarSettings(VaultAltarSettings settings) {
        VaultAltarSettings d = new VaultAltarSettings();
        settings.cornerColors = normalizePalette(settings.cornerColors, 2, d.cornerColors);
        settings.centerColors = normalizePalette(settings.centerColors, 2, d.centerColors);
        settings.centerGlowColors = normalizePalette(settings.centerGlowColors, 2, d.centerGlowColors);
        // An unresolved shader mode becomes ON for this effect.
        if (settings.shaderCompatibility == null
                || ShaderCompatibility.fromId(settings.shaderCompatibility) == null) {
            settings.shaderCompatibility = ShaderCompatibility.ON.id;
        }
        settings.cornerRadius = clampFloat(settings.cornerRadius, d.cornerRadius, 0.005F, 0.20F);
        settings.cornerOpacity = clampFloat(settings.cornerOpacity, d.cornerOpacity, 0.0F, 1.0F);
        settings.cornerVerticalTicks = IntMath.clamp(settings.cornerVerticalTicks, 0, 60);
        settings.cornerConvergeTicks = IntMath.clamp(settings.cornerConvergeTicks, 1, 120);
        settings.centerGrowTicks = IntMath.clamp(settings.centerGrowTicks, 1, 160);
        // Runs once per settings object. On the first pass the stored corner origin height and
        // radius are overwritten with 2.0 and 0.7, whatever they held, and the flag stops later
        // passes from doing it again. The clamps below still apply to those values.
        if (!settings.cornerOriginMigrated) {
            settings.cornerOriginHeight = 2.0F;
            settings.cornerOriginRadius = 0.7F;
            settings.cornerOriginMigrated = true;
        }
        settings.cornerOriginHeight = clampFloat(settings.cornerOriginHeight, d.cornerOriginHeight, 0.0F, 15.0F);
        settings.cornerOriginRadius = clampFloat(settings.cornerOriginRadius, d.cornerOriginRadius, 0.0F, 15.0F);
        settings.centerHeight = clampFloat(settings.centerHeight, d.centerHeight, 0.1F, 3.0F);
        // The fallback is the clamped centerHeight, so this must stay below that line; the same
        // chaining holds for centerGlowHeight and then centerGlowFadeHeight below.
        settings.centerFadeHeight = clampFloat(settings.centerFadeHeight, settings.centerHeight, 0.05F, 3.0F);
        settings.centerBottomRadius = clampFloat(settings.centerBottomRadius, d.centerBottomRadius, 0.005F, 0.5F);
        settings.centerTopRadius = clampFloat(settings.centerTopRadius, d.centerTopRadius, 0.005F, 0.5F);
        settings.centerOpacity = clampFloat(settings.centerOpacity, d.centerOpacity, 0.0F, 1.0F);
        settings.centerGlowHeight = clampFloat(settings.centerGlowHeight, settings.centerHeight, 0.1F, 3.0F);
        settings.centerGlowFadeHeight = clampFloat(
                settings.centerGlowFadeHeight, settings.centerGlowHeight, 0.05F, 3.0F);
        settings.centerGlowBottomRadius = clampFloat(
                settings.centerGlowBottomRadius, d.centerGlowBottomRadius, 0.005F, 0.75F);
        settings.centerGlowTopRadius = clampFloat(
                settings.centerGlowTopRadius, d.centerGlowTopRadius, 0.005F, 0.75F);
        settings.centerGlowOpacity = clampFloat(settings.centerGlowOpacity, d.centerGlowOpacity, 0.0F, 1.0F);
        settings.centerGlowRotationRpm = clampFloat(
                settings.centerGlowRotationRpm, d.centerGlowRotationRpm, 0.0F, 120.0F);
        if (settings.soundMode == null || VaultAltarSoundMode.fromId(settings.soundMode) == null) {
            settings.soundMode = VaultAltarSoundMode.DEFAULT.id;
        }
        settings.soundVolume = clampFloat(settings.soundVolume, d.soundVolume, 0.0F, 2.0F);
    }

    /**
     * Both percentages are pinned to 0 to 100.
     */
    static void validateDungeonGlobeMapSettings(DungeonGlobeMapSettings settings) {
        settings.opacityPercent = IntMath.clamp(settings.opacityPercent, 0, 100);
        settings.sharedOpacityPercent = IntMath.clamp(settings.sharedOpacityPercent, 0, 100);
    }

    /**
     * Visibility resolves to a known id, with ALWAYS as the fallback. The route color is masked to
     * its low 24 bits, so 0xFF123456 becomes 0x123456. The remaining values use the default and
     * bound constants of LabyrinthSettings.
     */
    static void validateLabyrinthSettings(LabyrinthSettings settings) {
        settings.visibility = LabyrinthVisibility.fromId(
                settings.visibility, LabyrinthVisibility.ALWAYS).id;
        settings.routeColor &= 0xFFFFFF;
        settings.opacity = clampFloat(settings.opacity, LabyrinthSettings.DEFAULT_OPACITY, LabyrinthSettings.MIN_OPACITY, LabyrinthSettings.MAX_OPACITY);
        settings.width = clampFloat(settings.width, LabyrinthSettings.DEFAULT_WIDTH, LabyrinthSettings.MIN_WIDTH, LabyrinthSettings.MAX_WIDTH);
        settings.thickness = clampFloat(settings.thickness, LabyrinthSettings.DEFAULT_THICKNESS, LabyrinthSettings.MIN_THICKNESS, LabyrinthSettings.MAX_THICKNESS);
        settings.elevation = clampFloat(settings.elevation, LabyrinthSettings.DEFAULT_ELEVATION, LabyrinthSettings.MIN_ELEVATION, LabyrinthSettings.MAX_ELEVATION);
        settings.maxDistance = IntMath.clamp(settings.maxDistance, LabyrinthSettings.MIN_DISTANCE, LabyrinthSettings.MAX_DISTANCE);
    }

    // Defaults matching the concrete settings type.
    static StormArrowSettings stormDefaults(StormArrowSettings settings) {
        // The checks run in this order and the first match wins, so a type passing more than one
        // gets the defaults of the earliest; anything matching none gets plain StormArrowSettings.
        if (settings instanceof BlastWaveSettings) {
            return new BlastWaveSettings();
        }
        if (settings instanceof ArchonSettings) {
            return new ArchonSettings();
        }
        if (settings instanceof SmiteSettings) {
            return new SmiteSettings();
        }
        return new StormArrowSettings();
    }

    /**
     * Shared checks for storm arrows and the types that reuse this method. Fallbacks come from the
     * defaults of the runtime type, and blast-wave settings get tighter limits on lifetime and
     * origin height.
     */
    static void validateStormArrowSettings(StormArrowSettings settings) {
        StormArrowSettings d = stormDefaults(settings);
        boolean blast = settings instanceof BlastWaveSettings;
        settings.circleAlpha = clampFloat(settings.circleAlpha, d.circleAlpha, 0.0F, 1.0F);
        settings.circleThickness = clampFloat(
                settings.circleThickness, d.circleThickness, 0.02F, 1.0F);
        settings.blasterAlpha = clampFloat(settings.blasterAlpha, d.blasterAlpha, 0.0F, 1.0F);
        settings.blasterWidth = clampFloat(settings.blasterWidth, d.blasterWidth, 0.01F, 1.0F);
        settings.segmentLength = clampFloat(settings.segmentLength, d.segmentLength, 0.1F, 12.0F);
        // Blast waves last 1 to 20 ticks and others 1 to 80: a lifetime of 50 stays 50 for a storm
        // arrow but becomes 20 for a blast wave.
        settings.lifetimeTicks = IntMath.clamp(settings.lifetimeTicks, 1, blast ? 20 : 80);
        // Origin height is limited to 0.5 to 16 for blast waves and to 2 to 64 otherwise.
        settings.originHeight = clampFloat(settings.originHeight, d.originHeight,
                blast ? 0.5F : 2.0F, blast ? 16.0F : 64.0F);
        settings.impactFlashSize = clampFloat(settings.impactFlashSize, d.impactFlashSize, 0.05F, 4.0F);
        if (settings.shaderCompatibility == null
                || ShaderCompatibility.fromId(settings.shaderCompatibility) == null) {
            settings.shaderCompatibility = ShaderCompatibility.ON.id;
        }
        // Unresolved sound modes fall back to DEFAULT and projectile sound modes to OPTION_1;
        // audio range is then limited to 16 to 32.
        if (settings.soundMode == null || StormArrowSoundMode.fromId(settings.soundMode) == null) {
            settings.soundMode = StormArrowSoundMode.DEFAULT.id;
        }
        if (settings.projectileSoundMode == null
                || StormArrowProjectileSoundMode.fromId(settings.projectileSoundMode) == null) {
            settings.projectileSoundMode = StormArrowProjectileSoundMode.OPTION_1.id;
        }
        settings.soundVolume = clampFloat(settings.soundVolume, d.soundVolume, 0.0F, 2.0F);
        settings.audioRange = IntMath.clamp(settings.audioRange, 16, 32);
    }

    /**
     * Runs the shared storm-arrow checks first, then limits missileOriginRadius to 0 to 16, with a
     * constant fallback of 2 for NaN or infinity.
     */
    static void validateArchonSettings(ArchonSettings settings) {
        validateStormArrowSettings(settings);
        settings.missileOriginRadius = clampFloat(settings.missileOriginRadius, 2.0F, 0.0F, 16.0F);
    }

    // Shared storm validation first, then the blast-wave specific fields.
    static void validateBlastWaveSettings(BlastWaveSettings settings) {
        // A separate default instance for the blast-wave fields; validateStormArrowSettings builds
        // its own through stormDefaults.
        BlastWaveSettings d = new BlastWaveSettings();
        validateStormArrowSettings(settings);
        settings.originOffsetX = clampFloat(settings.originOffsetX, d.originOffsetX, -4.0F, 4.0F);
        settings.originOffsetY = clampFloat(settings.originOffsetY, d.originOffsetY, -4.0F, 4.0F);
        settings.originOffsetZ = clampFloat(settings.originOffsetZ, d.originOffsetZ, -4.0F, 4.0F);
        settings.lateralSpread = clampFloat(settings.lateralSpread, d.lateralSpread, 0.0F, 4.0F);
        settings.missileScale = clampFloat(settings.missileScale, d.missileScale, 0.25F, 3.0F);
        // Integer counts are bounded to 1 to 64 missiles, 1 to 12 sound layers and 0 to 4 ticks of
        // sound stagger; pitch variance stays within 0 to 0.2.
        settings.maxMissiles = IntMath.clamp(settings.maxMissiles, 1, 64);
        settings.maxSoundLayers = IntMath.clamp(settings.maxSoundLayers, 1, 12);
        settings.soundStaggerTicks = IntMath.clamp(settings.soundStaggerTicks, 0, 4);
        settings.pitchVariance = clampFloat(settings.pitchVariance, d.pitchVariance, 0.0F, 0.2F);
    }

    /**
     * Brings an angle into [0, 360). A non-finite angle takes the fallback, and a non-finite
     * fallback becomes 0. Java's % keeps the sign of the dividend, so -90 % 360 is -90, and adding
     * 360 gives 270.
     */
    static float normalizeDegrees(float degrees, float fallback) {
        float safeValue = Float.isFinite(degrees) ? degrees : fallback;
        if (!Float.isFinite(safeValue)) {
            safeValue = 0.0F;
        }
        float normalized = safeValue % 360.0F;
        if (normalized < 0.0F) {
            normalized += 360.0F;
        }
        // Rounding after adding 360 can yield exactly 360.
        return normalized >= 360.0F ? 0.0F : normalized;
    }

    /**
     * NaN or infinity takes the fallback, and a non-finite fallback takes min. Finite values are
     * never replaced, only pinned into [min, max]. With fallback 1, min 0.1 and max 8, an input of
     * 9 gives 8, NaN gives 1 and 0 gives 0.1. If min exceeds max, the result is always min.
     */
    static float clampFloat(float value, float fallback, float min, float max) {
        float safeValue = Float.isNaN(value) || Float.isInfinite(value) ? fallback : value;
        if (Float.isNaN(safeValue) || Float.isInfinite(safeValue)) {
            safeValue = min;
        }
        return Math.max(min, Math.min(max, safeValue));
    }

    /**
     * Double counterpart of clampFloat with the same steps: the fallback for NaN or infinity, min
     * for a non-finite fallback, then pinning into [min, max].
     */
    static double clampDouble(double value, double fallback, double min, double max) {
        double safeValue = Double.isNaN(value) || Double.isInfinite(value) ? fallback : value;
        if (Double.isNaN(safeValue) || Double.isInfinite(safeValue)) {
            safeValue = min;
        }
        return Math.max(min, Math.min(max, safeValue));
    }

    // Validates the given settings in place; null passes through.
    static BeamSettings validateExternalBeamSettings(BeamSettings settings, boolean rail) {
        if (settings == null) {
            return null;
        }
        // Runs the full beam validation, including inheriting the global shader mode when the beam
        // has none, and returns the same instance it was given.
        validateBeamSettings(settings, rail);
        return settings;
    }
}

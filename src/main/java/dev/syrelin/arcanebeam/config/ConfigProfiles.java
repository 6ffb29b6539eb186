/*
 * Manages named settings profiles for eight kinds of settings held on the shared
 * ArcaneBeamConfig.INSTANCE. Each kind has a map from profile name to settings, a selected-name
 * field, and an active settings field that is meant to refer to the selected entry.
 * activateSelectedProfiles points the active fields at their selected entries, and
 * syncActiveProfiles writes the active fields back into their maps. Every select and add method
 * runs that sync first, then changes the selection and the active field, then calls
 * ArcaneBeamConfig.save. The arcane and rail kinds share one set of methods that take a boolean to
 * pick the map, while each other kind has its own.
 */
package dev.syrelin.arcanebeam.config;

import dev.syrelin.arcanebeam.config.model.ArchonSettings;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.BlastWaveSettings;
import dev.syrelin.arcanebeam.config.model.LightningStrikeSettings;
import dev.syrelin.arcanebeam.config.model.SmiteSettings;
import dev.syrelin.arcanebeam.config.model.StormArrowSettings;
import dev.syrelin.arcanebeam.config.model.VaultAltarSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only; all state they read and write lives on ArcaneBeamConfig.INSTANCE.
 */
final class ConfigProfiles {
    private ConfigProfiles() {
    }

    /**
     * Points each active field at the map entry named by its selection. If a selected name is
     * missing from its map, Map.get leaves that active field null. The arcane name must be
     * present, because shaderCompatibility is then read from that entry.
     */
    static void activateSelectedProfiles() {
        ArcaneBeamConfig.INSTANCE.arcane = ArcaneBeamConfig.INSTANCE.arcaneProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedArcaneProfile);
        ArcaneBeamConfig.INSTANCE.rail = ArcaneBeamConfig.INSTANCE.railProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedRailProfile);
        ArcaneBeamConfig.INSTANCE.lightningStrike = ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile);
        ArcaneBeamConfig.INSTANCE.vaultAltar = ArcaneBeamConfig.INSTANCE.vaultAltarProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile);
        ArcaneBeamConfig.INSTANCE.stormArrow = ArcaneBeamConfig.INSTANCE.stormArrowProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile);
        ArcaneBeamConfig.INSTANCE.smite = ArcaneBeamConfig.INSTANCE.smiteProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedSmiteProfile);
        ArcaneBeamConfig.INSTANCE.archon = ArcaneBeamConfig.INSTANCE.archonProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedArchonProfile);
        ArcaneBeamConfig.INSTANCE.blastWave = ArcaneBeamConfig.INSTANCE.blastWaveProfiles
            .get(ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile);
        // The top-level shaderCompatibility flag mirrors the arcane profile's value. It is set
        // here, in selectProfile and in addProfile, and only on the non-rail path of those
        // methods.
        ArcaneBeamConfig.INSTANCE.shaderCompatibility = ArcaneBeamConfig.INSTANCE.arcane.shaderCompatibility;
    }

    /**
     * Stores each active settings object back into its map under the selected name, so the map
     * holds the object currently being edited before a selection changes or a copy is taken. A
     * kind is skipped when its map, its selected name or its active object is null, which leaves
     * that kind untouched rather than failing. Putting an existing key replaces only its value, so
     * a LinkedHashMap keeps that name's position.
     */
    static void syncActiveProfiles() {
        if (ArcaneBeamConfig.INSTANCE.arcaneProfiles != null && ArcaneBeamConfig.INSTANCE.selectedArcaneProfile != null && ArcaneBeamConfig.INSTANCE.arcane != null) {
            ArcaneBeamConfig.INSTANCE.arcaneProfiles.put(ArcaneBeamConfig.INSTANCE.selectedArcaneProfile, ArcaneBeamConfig.INSTANCE.arcane);
        }
        if (ArcaneBeamConfig.INSTANCE.railProfiles != null && ArcaneBeamConfig.INSTANCE.selectedRailProfile != null && ArcaneBeamConfig.INSTANCE.rail != null) {
            ArcaneBeamConfig.INSTANCE.railProfiles.put(ArcaneBeamConfig.INSTANCE.selectedRailProfile, ArcaneBeamConfig.INSTANCE.rail);
        }
        if (ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles != null && ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile != null && ArcaneBeamConfig.INSTANCE.lightningStrike != null) {
            ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles.put(ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile, ArcaneBeamConfig.INSTANCE.lightningStrike);
        }
        if (ArcaneBeamConfig.INSTANCE.vaultAltarProfiles != null && ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile != null && ArcaneBeamConfig.INSTANCE.vaultAltar != null) {
            ArcaneBeamConfig.INSTANCE.vaultAltarProfiles.put(ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile, ArcaneBeamConfig.INSTANCE.vaultAltar);
        }
        if (ArcaneBeamConfig.INSTANCE.stormArrowProfiles != null && ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile != null && ArcaneBeamConfig.INSTANCE.stormArrow != null) {
            ArcaneBeamConfig.INSTANCE.stormArrowProfiles.put(ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile, ArcaneBeamConfig.INSTANCE.stormArrow);
        }
        if (ArcaneBeamConfig.INSTANCE.smiteProfiles != null && ArcaneBeamConfig.INSTANCE.selectedSmiteProfile != null && ArcaneBeamConfig.INSTANCE.smite != null) {
            ArcaneBeamConfig.INSTANCE.smiteProfiles.put(ArcaneBeamConfig.INSTANCE.selectedSmiteProfile, ArcaneBeamConfig.INSTANCE.smite);
        }
        if (ArcaneBeamConfig.INSTANCE.archonProfiles != null && ArcaneBeamConfig.INSTANCE.selectedArchonProfile != null && ArcaneBeamConfig.INSTANCE.archon != null) {
            ArcaneBeamConfig.INSTANCE.archonProfiles.put(ArcaneBeamConfig.INSTANCE.selectedArchonProfile, ArcaneBeamConfig.INSTANCE.archon);
        }
        if (ArcaneBeamConfig.INSTANCE.blastWaveProfiles != null && ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile != null && ArcaneBeamConfig.INSTANCE.blastWave != null) {
            ArcaneBeamConfig.INSTANCE.blastWaveProfiles.put(ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile, ArcaneBeamConfig.INSTANCE.blastWave);
        }
    }

    /**
     * Returns a new list of arcane or rail profile names, in the LinkedHashMap's insertion order.
     * Callers may change the list without affecting the map.
     */
    static List<String> profileNames(boolean rail) {
        return new ArrayList<>(profileMap(rail).keySet());
    }

    /**
     * Returns the stored selection as it is; the name is not checked against the map here.
     */
    static String selectedProfileName(boolean rail) {
        return rail ? ArcaneBeamConfig.INSTANCE.selectedRailProfile : ArcaneBeamConfig.INSTANCE.selectedArcaneProfile;
    }

    /**
     * Lightning-strike version of profileNames. Each kind below has the same pair: a copied name
     * list and a getter for the selected name.
     */
    static List<String> lightningProfileNames() {
        return new ArrayList<>(ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles.keySet());
    }

    static String selectedLightningProfileName() {
        return ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile;
    }

    static List<String> vaultAltarProfileNames() {
        return new ArrayList<>(ArcaneBeamConfig.INSTANCE.vaultAltarProfiles.keySet());
    }

    static String selectedVaultAltarProfileName() {
        return ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile;
    }

    static List<String> stormArrowProfileNames() {
        return new ArrayList<>(ArcaneBeamConfig.INSTANCE.stormArrowProfiles.keySet());
    }

    static String selectedStormArrowProfileName() {
        return ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile;
    }

    static List<String> smiteProfileNames() {
        return new ArrayList<>(ArcaneBeamConfig.INSTANCE.smiteProfiles.keySet());
    }

    static String selectedSmiteProfileName() {
        return ArcaneBeamConfig.INSTANCE.selectedSmiteProfile;
    }

    static List<String> archonProfileNames() {
        return new ArrayList<>(ArcaneBeamConfig.INSTANCE.archonProfiles.keySet());
    }

    static String selectedArchonProfileName() {
        return ArcaneBeamConfig.INSTANCE.selectedArchonProfile;
    }

    static List<String> blastWaveProfileNames() {
        return new ArrayList<>(ArcaneBeamConfig.INSTANCE.blastWaveProfiles.keySet());
    }

    static String selectedBlastWaveProfileName() {
        return ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile;
    }

    /**
     * Switches the arcane or rail selection to an existing profile. The name is normalized first,
     * so "Rail\n" matches the key "Rail". An empty or unknown name returns without changing
     * anything and without saving.
     */
    static void selectProfile(boolean rail, String profileName) {
        LinkedHashMap<String, BeamSettings> profiles = profileMap(rail);
        String key = normalizeProfileName(profileName);
        if (key.isEmpty() || !profiles.containsKey(key)) {
            return;
        }

        // Syncing before reassignment stores the outgoing active object under its old name.
        // Otherwise, edits held only in the active field would be dropped when the field is
        // repointed.
        syncActiveProfiles();
        if (rail) {
            ArcaneBeamConfig.INSTANCE.selectedRailProfile = key;
            // The active field now refers to the map's own object, so later edits to the active
            // settings change this entry directly.
            ArcaneBeamConfig.INSTANCE.rail = profiles.get(key);
        } else {
            ArcaneBeamConfig.INSTANCE.selectedArcaneProfile = key;
            ArcaneBeamConfig.INSTANCE.arcane = profiles.get(key);
            ArcaneBeamConfig.INSTANCE.shaderCompatibility = ArcaneBeamConfig.INSTANCE.arcane.shaderCompatibility;
        }
        ArcaneBeamConfig.save();
    }

    /**
     * Adds a profile built from the currently active arcane or rail settings, makes it the
     * selection, saves, and returns the key actually used. That key may differ from the requested
     * name. A null, empty or whitespace-only request falls back to "Profile".
     */
    static String addProfile(boolean rail, String requestedName) {
        LinkedHashMap<String, BeamSettings> profiles = profileMap(rail);
        String baseName = normalizeProfileName(requestedName);
        if (baseName.isEmpty()) {
            baseName = "Profile";
        }

        // Sync runs before the copy and before the uniqueness check. This stores the outgoing
        // profile first, and the name is then checked against the map as it now stands.
        syncActiveProfiles();
        // With "Profile" and "Profile 2" already taken, a request for "Profile" becomes "Profile
        // 3".
        String key = uniqueProfileName(profiles, baseName);
        BeamSettings source = rail ? ArcaneBeamConfig.INSTANCE.rail : ArcaneBeamConfig.INSTANCE.arcane;
        // The new entry comes from ConfigCopies.copyOf applied to the active object, not from the
        // active object itself. It is then run through ConfigValidation for beam settings, with
        // the rail flag, before it is stored.
        BeamSettings profile = ConfigCopies.copyOf(source);
        ConfigValidation.validateBeamSettings(profile, rail);
        profiles.put(key, profile);

        if (rail) {
            ArcaneBeamConfig.INSTANCE.selectedRailProfile = key;
            ArcaneBeamConfig.INSTANCE.rail = profile;
        } else {
            ArcaneBeamConfig.INSTANCE.selectedArcaneProfile = key;
            ArcaneBeamConfig.INSTANCE.arcane = profile;
            ArcaneBeamConfig.INSTANCE.shaderCompatibility = profile.shaderCompatibility;
        }
        ArcaneBeamConfig.save();
        return key;
    }

    /**
     * Lightning-strike version of selectProfile: same normalization, a silent return for an empty
     * or unknown name, then sync, reassign and save. The vault altar, storm arrow, smite, archon
     * and blast wave select methods follow this pattern.
     */
    static void selectLightningProfile(String profileName) {
        String key = normalizeProfileName(profileName);
        if (key.isEmpty() || !ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles.containsKey(key)) {
            return;
        }

        syncActiveProfiles();
        ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile = key;
        ArcaneBeamConfig.INSTANCE.lightningStrike = ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles.get(key);
        ArcaneBeamConfig.save();
    }

    /**
     * Lightning-strike version of addProfile. It copies the active lightning settings, validates
     * the copy, stores it under a unique name, selects it, saves, and returns the key.
     */
    static String addLightningProfile(String requestedName) {
        String baseName = normalizeProfileName(requestedName);
        if (baseName.isEmpty()) {
            baseName = "Profile";
        }

        syncActiveProfiles();
        String key = uniqueProfileName(ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles, baseName);
        LightningStrikeSettings profile = ConfigCopies.copyOf(ArcaneBeamConfig.INSTANCE.lightningStrike);
        ConfigValidation.validateLightningStrikeSettings(profile);
        ArcaneBeamConfig.INSTANCE.lightningStrikeProfiles.put(key, profile);
        ArcaneBeamConfig.INSTANCE.selectedLightningStrikeProfile = key;
        ArcaneBeamConfig.INSTANCE.lightningStrike = profile;
        ArcaneBeamConfig.save();
        return key;
    }

    /**
     * Vault altar selection. Unknown or empty names return early with no save.
     */
    static void selectVaultAltarProfile(String profileName) {
        String key = normalizeProfileName(profileName);
        if (key.isEmpty() || !ArcaneBeamConfig.INSTANCE.vaultAltarProfiles.containsKey(key)) {
            return;
        }

        syncActiveProfiles();
        ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile = key;
        ArcaneBeamConfig.INSTANCE.vaultAltar = ArcaneBeamConfig.INSTANCE.vaultAltarProfiles.get(key);
        ArcaneBeamConfig.save();
    }

    /**
     * Adds a vault altar profile copied from the active vault altar settings and makes it current.
     * The returned key may have a numeric suffix.
     */
    static String addVaultAltarProfile(String requestedName) {
        String baseName = normalizeProfileName(requestedName);
        if (baseName.isEmpty()) {
            baseName = "Profile";
        }

        syncActiveProfiles();
        String key = uniqueProfileName(ArcaneBeamConfig.INSTANCE.vaultAltarProfiles, baseName);
        VaultAltarSettings profile = ConfigCopies.copyOf(ArcaneBeamConfig.INSTANCE.vaultAltar);
        ConfigValidation.validateVaultAltarSettings(profile);
        ArcaneBeamConfig.INSTANCE.vaultAltarProfiles.put(key, profile);
        ArcaneBeamConfig.INSTANCE.selectedVaultAltarProfile = key;
        ArcaneBeamConfig.INSTANCE.vaultAltar = profile;
        ArcaneBeamConfig.save();
        return key;
    }

    /**
     * Storm arrow selection, following the same sync-then-reassign order as the other select
     * methods.
     */
    static void selectStormArrowProfile(String profileName) {
        String key = normalizeProfileName(profileName);
        if (key.isEmpty() || !ArcaneBeamConfig.INSTANCE.stormArrowProfiles.containsKey(key)) {
            return;
        }

        syncActiveProfiles();
        ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile = key;
        ArcaneBeamConfig.INSTANCE.stormArrow = ArcaneBeamConfig.INSTANCE.stormArrowProfiles.get(key);
        ArcaneBeamConfig.save();
    }

    /**
     * Adds a storm arrow profile from the active storm arrow settings, selects it and saves.
     */
    static String addStormArrowProfile(String requestedName) {
        String baseName = normalizeProfileName(requestedName);
        if (baseName.isEmpty()) {
            baseName = "Profile";
        }

        syncActiveProfiles();
        String key = uniqueProfileName(ArcaneBeamConfig.INSTANCE.stormArrowProfiles, baseName);
        StormArrowSettings profile = ConfigCopies.copyOf(ArcaneBeamConfig.INSTANCE.stormArrow);
        ConfigValidation.validateStormArrowSettings(profile);
        ArcaneBeamConfig.INSTANCE.stormArrowProfiles.put(key, profile);
        ArcaneBeamConfig.INSTANCE.selectedStormArrowProfile = key;
        ArcaneBeamConfig.INSTANCE.stormArrow = profile;
        ArcaneBeamConfig.save();
        return key;
    }

    /**
     * Smite selection. As elsewhere, sync runs only after the name is known to exist.
     */
    static void selectSmiteProfile(String profileName) {
        String key = normalizeProfileName(profileName);
        if (key.isEmpty() || !ArcaneBeamConfig.INSTANCE.smiteProfiles.containsKey(key)) {
            return;
        }

        syncActiveProfiles();
        ArcaneBeamConfig.INSTANCE.selectedSmiteProfile = key;
        ArcaneBeamConfig.INSTANCE.smite = ArcaneBeamConfig.INSTANCE.smiteProfiles.get(key);
        ArcaneBeamConfig.save();
    }

    /**
     * Adds a smite profile copied from the active smite settings, selects it, saves and returns
     * its key.
     */
    static String addSmiteProfile(String requestedName) {
        String baseName = normalizeProfileName(requestedName);
        if (baseName.isEmpty()) {
            baseName = "Profile";
        }

        syncActiveProfiles();
        String key = uniqueProfileName(ArcaneBeamConfig.INSTANCE.smiteProfiles, baseName);
        SmiteSettings profile = ConfigCopies.copyOf(ArcaneBeamConfig.INSTANCE.smite);
        ConfigValidation.validateStormArrowSettings(profile);
        ArcaneBeamConfig.INSTANCE.smiteProfiles.put(key, profile);
        ArcaneBeamConfig.INSTANCE.selectedSmiteProfile = key;
        ArcaneBeamConfig.INSTANCE.smite = profile;
        ArcaneBeamConfig.save();
        return key;
    }

    /**
     * Archon selection. The stored key is the normalized name, not the raw argument.
     */
    static void selectArchonProfile(String profileName) {
        String key = normalizeProfileName(profileName);
        if (key.isEmpty() || !ArcaneBeamConfig.INSTANCE.archonProfiles.containsKey(key)) {
            return;
        }

        syncActiveProfiles();
        ArcaneBeamConfig.INSTANCE.selectedArchonProfile = key;
        ArcaneBeamConfig.INSTANCE.archon = ArcaneBeamConfig.INSTANCE.archonProfiles.get(key);
        ArcaneBeamConfig.save();
    }

    /**
     * Adds an archon profile copied from the active archon settings and makes it the selection.
     */
    static String addArchonProfile(String requestedName) {
        String baseName = normalizeProfileName(requestedName);
        if (baseName.isEmpty()) {
            baseName = "Profile";
        }

        syncActiveProfiles();
        String key = uniqueProfileName(ArcaneBeamConfig.INSTANCE.archonProfiles, baseName);
        ArchonSettings profile = ConfigCopies.copyOf(ArcaneBeamConfig.INSTANCE.archon);
        ConfigValidation.validateArchonSettings(profile);
        ArcaneBeamConfig.INSTANCE.archonProfiles.put(key, profile);
        ArcaneBeamConfig.INSTANCE.selectedArchonProfile = key;
        ArcaneBeamConfig.INSTANCE.archon = profile;
        ArcaneBeamConfig.save();
        return key;
    }

    /**
     * Blast wave selection, following the same early return, sync, reassign and save steps.
     */
    static void selectBlastWaveProfile(String profileName) {
        String key = normalizeProfileName(profileName);
        if (key.isEmpty() || !ArcaneBeamConfig.INSTANCE.blastWaveProfiles.containsKey(key)) {
            return;
        }

        syncActiveProfiles();
        ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile = key;
        ArcaneBeamConfig.INSTANCE.blastWave = ArcaneBeamConfig.INSTANCE.blastWaveProfiles.get(key);
        ArcaneBeamConfig.save();
    }

    /**
     * Adds a blast wave profile copied from the active blast wave settings, selects it, saves and
     * returns the key.
     */
    static String addBlastWaveProfile(String requestedName) {
        String baseName = normalizeProfileName(requestedName);
        if (baseName.isEmpty()) {
            baseName = "Profile";
        }

        syncActiveProfiles();
        String key = uniqueProfileName(ArcaneBeamConfig.INSTANCE.blastWaveProfiles, baseName);
        BlastWaveSettings profile = ConfigCopies.copyOf(ArcaneBeamConfig.INSTANCE.blastWave);
        ConfigValidation.validateBlastWaveSettings(profile);
        ArcaneBeamConfig.INSTANCE.blastWaveProfiles.put(key, profile);
        ArcaneBeamConfig.INSTANCE.selectedBlastWaveProfile = key;
        ArcaneBeamConfig.INSTANCE.blastWave = profile;
        ArcaneBeamConfig.save();
        return key;
    }

    /**
     * Arcane and rail profiles are both BeamSettings, so one accessor serves both, with true
     * choosing rail. It returns the live config map, so puts made by callers change the config
     * itself.
     */
    static LinkedHashMap<String, BeamSettings> profileMap(boolean rail) {
        return rail ? ArcaneBeamConfig.INSTANCE.railProfiles : ArcaneBeamConfig.INSTANCE.arcaneProfiles;
    }

    /**
     * Null becomes "", which callers treat as no name. Each run of carriage returns, line feeds or
     * tabs becomes one space, and the ends are then trimmed. For example, "  My\r\nBeam\t" becomes
     * "My Beam". Repeated ordinary spaces inside the name are kept.
     */
    static String normalizeProfileName(String profileName) {
        if (profileName == null) {
            return "";
        }
        return profileName.replaceAll("[\\r\\n\\t]+", " ").trim();
    }

    /**
     * Returns the base name unchanged when it is free. Otherwise it tries "base 2", "base 3" and
     * so on until a key is missing, so no "base 1" is ever produced. The loop ends because the map
     * holds a finite number of keys.
     */
    static String uniqueProfileName(Map<String, ?> profiles, String baseName) {
        if (!profiles.containsKey(baseName)) {
            return baseName;
        }
        int index = 2;
        String key;
        do {
            key = baseName + " " + index;
            index++;
        } while (profiles.containsKey(key));
        return key;
    }
}

/*
 * Root of the config model: a version number, the global update, map, UI and labyrinth groups, the
 * selected profile names, and one settings object plus one optional profile map per effect.
 * LenientJson walks it with reflection, recursing into each field whose class is from this package
 * and skipping static fields.
 */
package dev.syrelin.arcanebeam.config.model;

import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import java.util.LinkedHashMap;

public final class Config {
	/**
	 * Static, so LenientJson skips it; configVersion starts at this value.
	 */
	public static final int CURRENT_VERSION = 1;

	public int configVersion = CURRENT_VERSION;
	public UpdateSettings updates = new UpdateSettings();
	public DungeonGlobeMapSettings dungeonGlobeMap = new DungeonGlobeMapSettings();
	public UiSettings ui = new UiSettings();
	public LabyrinthSettings labyrinth = new LabyrinthSettings();
	/**
	 * No initialiser, so it stays null unless the file sets it; StormArrowSettings has its own
	 * per-effect field of the same name.
	 */
	public String shaderCompatibility;
	public String selectedArcaneProfile = ArcaneBeamIds.DEFAULT_PROFILE;
	public String selectedRailProfile = ArcaneBeamIds.DEFAULT_PROFILE;
	public String selectedLightningStrikeProfile = ArcaneBeamIds.DEFAULT_PROFILE;
	public String selectedVaultAltarProfile = ArcaneBeamIds.DEFAULT_PROFILE;
	public String selectedStormArrowProfile = ArcaneBeamIds.DEFAULT_PROFILE;
	public String selectedSmiteProfile = ArcaneBeamIds.DEFAULT_PROFILE;
	public String selectedArchonProfile = ArcaneBeamIds.DEFAULT_PROFILE;
	public String selectedBlastWaveProfile = ArcaneBeamIds.DEFAULT_PROFILE;

	public BeamSettings arcane = BeamSettings.defaultArcane();
	public BeamSettings rail = BeamSettings.defaultRail();
	public LightningStrikeSettings lightningStrike = new LightningStrikeSettings();
	public VaultAltarSettings vaultAltar = new VaultAltarSettings();
	public StormArrowSettings stormArrow = new StormArrowSettings();
	public SmiteSettings smite = new SmiteSettings();
	public ArchonSettings archon = new ArchonSettings();
	public BlastWaveSettings blastWave = new BlastWaveSettings();

	/**
	 * The profile maps start as null and, being java.util types, are left untouched by
	 * LenientJson; LinkedHashMap keeps profiles in insertion order.
	 */
	public LinkedHashMap<String, BeamSettings> arcaneProfiles;
	public LinkedHashMap<String, BeamSettings> railProfiles;
	public LinkedHashMap<String, LightningStrikeSettings> lightningStrikeProfiles;
	public LinkedHashMap<String, VaultAltarSettings> vaultAltarProfiles;
	public LinkedHashMap<String, StormArrowSettings> stormArrowProfiles;
	public LinkedHashMap<String, SmiteSettings> smiteProfiles;
	public LinkedHashMap<String, ArchonSettings> archonProfiles;
	public LinkedHashMap<String, BlastWaveSettings> blastWaveProfiles;
}

package dev.syrelin.arcanebeam.sound;

/**
 * Maps a replaced ability sound to the subtitle key shown while it plays.
 */
public final class SoundSubtitles {
    private static final String PREFIX = "subtitles.arcanebeam.";

    private SoundSubtitles() {
    }

    /**
     * The subtitle key for a sound, or {@code null} when the cue has none.
     *
     * @param soundName the sound's path under {@code arcanebeam}, as in {@code abilities/arcane}
     */
    public static String keyFor(String soundName) {
        // Only one leading "abilities/" is stripped, and a null name throws.
        String name = soundName.startsWith("abilities/") ? soundName.substring("abilities/".length()) : soundName;

        String key;
        // Longer prefixes must stay ahead of the shorter ones they start with, such as
        // storm_arrow_projectile before storm_arrow, or they never match.
        if (name.startsWith("arcane")) {
            key = "arcane";
        } else if (name.startsWith("rail")) {
            key = "rail";
        } else if (name.startsWith("lightning")) {
            key = name.endsWith("impact") ? "lightning_impact" : "lightning_cast";
        } else if (name.startsWith("vault_altar")) {
            key = "altar";
        } else if (name.startsWith("storm_arrow_projectile")) {
            key = "storm_arrow_projectile";
        } else if (name.startsWith("storm_arrow")) {
            key = "storm_arrow_strike";
        } else if (name.startsWith("smite_activation")) {
            key = "smite_activation";
        } else if (name.startsWith("smite")) {
            key = "smite_strike";
        } else if (name.startsWith("archon_activation")) {
            key = "archon_activation";
        } else if (name.startsWith("archon")) {
            key = "archon_strike";
        } else {
            // No subtitle for any other sound.
            return null;
        }

        // Example: "abilities/rail_shot" gives "subtitles.arcanebeam.rail".
        return PREFIX + key;
    }
}

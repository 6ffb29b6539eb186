/*
 * Holds the dungeon globe map toggle and two opacity percentages.
 */
package dev.syrelin.arcanebeam.config.model;

public final class DungeonGlobeMapSettings {
    public boolean enabled = true;
    public int opacityPercent = 15;
    public int sharedOpacityPercent = 40;
}

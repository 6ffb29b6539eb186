/*
 * Settings for the vault altar effect: colors, sizes, timings, opacities and sound for its corner
 * beams, its center column and the column's glow. Gson reads and writes it field by field, and
 * each initializer gives a field its default.
 */
package dev.syrelin.arcanebeam.config.model;

public class VaultAltarSettings {
    public boolean enabled = true;
    /**
     * Each new instance builds its own arrays, so changing one profile's colors in place leaves
     * other instances unchanged.
     */
    public int[] cornerColors = {0x78E3B2, 0xFFFFFF};
    public int[] centerColors = {0x78E3B2, 0xFFFFFF};
    public int[] centerGlowColors = {0x78E3B2, 0x2A8F66};
    public float cornerRadius = 0.04F;
    public float cornerOpacity = 0.85F;
    public int cornerVerticalTicks = 20;
    public int cornerConvergeTicks = 40;
    public float cornerOriginHeight = 2.0F;
    public float cornerOriginRadius = 0.7F;
    /** False in files written before the corner origin settings; validation migrates them once. */
    public boolean cornerOriginMigrated = false;
    public int centerGrowTicks = 60;
    public float centerHeight = 1.6F;
    public float centerFadeHeight = 0.6F;
    public float centerBottomRadius = 0.08F;
    public float centerTopRadius = 0.02F;
    public float centerOpacity = 0.85F;
    public float centerGlowHeight = 1.6F;
    public float centerGlowFadeHeight = 0.6F;
    public float centerGlowBottomRadius = 0.2F;
    public float centerGlowTopRadius = 0.05F;
    public float centerGlowOpacity = 0.3F;
    public float centerGlowRotationRpm = 12.0F;
    /**
     * The shader setting and sound mode are kept as id strings, which their enums map back with
     * fromId.
     */
    public String shaderCompatibility = ShaderCompatibility.ON.id;
    public String soundMode = VaultAltarSoundMode.DEFAULT.id;
    public float soundVolume = 1.0F;
}

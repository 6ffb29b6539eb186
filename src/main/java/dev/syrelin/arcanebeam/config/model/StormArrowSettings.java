/*
 * Base settings for Storm Arrow and for the effects that extend it; Archon and BlastWave change
 * these defaults in their constructors.
 */
package dev.syrelin.arcanebeam.config.model;

public class StormArrowSettings {
    public boolean enabled = true;
    public boolean showTargetingCircle = true;
    public boolean useActualRadius = true;
    public int circleColor = 0xFF2020;
    public float circleAlpha = 0.7605634F;
    public float circleThickness = 0.29605633F;
    public int blasterColor = 0xFF0D0D;
    public int coreColor = 0xF7F80C;
    public float blasterAlpha = 0.8802817F;
    public float blasterWidth = 0.17035212F;
    public float segmentLength = 8.480282F;
    public int lifetimeTicks = 5;
    public float originHeight = 18.0F;
    public boolean impactFlashEnabled = true;
    public int impactFlashColor = 0xFFFFFF;
    public float impactFlashSize = 0.49766666F;
    public boolean fullbright = true;
    public String shaderCompatibility = ShaderCompatibility.ON.id;
    /**
     * Enum ids kept as text; LenientJson only checks that they are JSON primitives, so an unknown
     * id survives loading and the matching fromId returns null.
     */
    public String soundMode = StormArrowSoundMode.BLASTER.id;
    public String projectileSoundMode = StormArrowProjectileSoundMode.OPTION_1.id;
    public float soundVolume = 1.0F;
    public int audioRange = 32;
}

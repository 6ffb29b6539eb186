/*
 * Settings for the lightning strike effect, read from and written to the config file by Gson. Each
 * field's initializer is its default, and each color is an int written as six hex digits.
 */
package dev.syrelin.arcanebeam.config.model;

public class LightningStrikeSettings {
    public boolean enabled = true;
    public int ringColor = 0x66D8F0;
    public int sphereColor = 0xFFFFFF;
    public int coneColor = 0xBFEFFF;
    public int spotColor = 0x66D8F0;
    public float startRadius = 0.5F;
    public float endRadius = 6.0F;
    public int lifetimeTicks = 16;
    public float ringThickness = 0.35F;
    public int ringSideCount = 48;
    public float renderYOffset = 0.1F;
    public float alpha = 0.85F;
    public float ringInteriorOpacity = 0.15F;
    public float sphereRadius = 0.35F;
    public float sphereOpacity = 0.9F;
    public float coneHeight = 1.5F;
    public float coneRadius = 0.4F;
    public float coneOpacity = 0.6F;
    public int spotCount = 24;
    public float spotSize = 0.12F;
    public float spotOpacity = 0.8F;
    public int secondaryRippleCount = 1;
    public float secondaryRippleSize = 0.6F;
    public int secondaryRippleDelayTicks = 4;
    /**
     * Kept as the ShaderCompatibility id string rather than the enum. ShaderCompatibility.fromId
     * turns it back and gives null for a string it does not know.
     */
    public String shaderCompatibility = ShaderCompatibility.ON.id;
    /** False in files written before the per-feature shader setting; validation migrates them once. */
    public boolean shaderCompatibilityMigrated = false;
    /**
     * Holds a LightningSoundMode id, seismic charge by default. LightningSoundMode.fromId maps it
     * back and gives null for an unknown string.
     */
    public String soundMode = LightningSoundMode.SEISMIC_CHARGE.id;
    public float soundVolume = 1.0F;
}

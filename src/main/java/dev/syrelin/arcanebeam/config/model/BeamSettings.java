package dev.syrelin.arcanebeam.config.model;

/**
 * One beam's look. A bare instance (as Gson builds it) leaves the fade styles, fade ticks, palettes
 * and shader mode unset, so validation fills them in for its kind; use {@link #defaultArcane()} or
 * {@link #defaultRail()} for complete defaults.
 */
public class BeamSettings {
    public boolean enabled = true;
    /** Keep the resource pack's particles, re-aimed and styled, instead of drawing the beam. */
    public boolean resourcePackParticles = false;
    public double maxRange = 32.0D;
    public int lifetimeTicks = 3;
    public float particleScale = 1.0F;
    public float particleRotationDegrees = 0.0F;
    public boolean orientParticles = true;
    public float intensity = 0.08F;
    public float opacity = 0.85F;
    public float glowRadius = 0.25F;
    public float glowOpacity = 0.20F;
    public float radius = 0.08F;
    public float alpha = 0.85F;
    public int color = 0xF1BF5B;
    public int[] colors;
    public int[] glowColors;
    public float colorShiftTicks = 8.0F;
    public float glowRotationRpm = 0.0F;
    public String sound = SoundChoice.DEFAULT.id;
    public float soundVolume = 1.0F;
    public String startHand = StartHand.OFFHAND.id;
    public double startOffsetX = 0.38D;
    public double startOffsetY = -0.45D;
    public double startOffsetZ = 0.18D;
    public String fadeInStyle;
    public String fadeOutStyle;
    public int fadeInTicks = -1;
    public int fadeOutTicks = -1;
    public String shaderCompatibility;

    public static BeamSettings defaultArcane() {
        BeamSettings settings = new BeamSettings();
        settings.fadeInStyle = FadeInStyle.FADE.id;
        settings.fadeInTicks = 5;
        settings.fadeOutStyle = FadeOutStyle.SHRINK.id;
        settings.fadeOutTicks = 10;
        return settings;
    }

    public static BeamSettings defaultRail() {
        BeamSettings settings = new BeamSettings();
        settings.maxRange = 64.0D;
        settings.lifetimeTicks = 8;
        settings.intensity = settings.radius = 0.12F;
        settings.opacity = settings.alpha = 0.9F;
        settings.glowRadius = 0.35F;
        settings.color = 0xFF9E64;
        settings.fadeInStyle = FadeInStyle.FADE.id;
        settings.fadeInTicks = 1;
        settings.fadeOutStyle = FadeOutStyle.FADE.id;
        settings.fadeOutTicks = 4;
        return settings;
    }
}

/*
 * Keeps the client-side state for Storm Arrow. Storm entities joining a client level become
 * targeting circles, and smite bolt renders become blaster bolts. Both are drawn together through
 * StormArrowVisualRenderer after particles. Each hook reads the stormArrow config on every call,
 * so turning it off takes effect on the next call. onClientTick prunes both maps at each tick end
 * and empties them when there is no level. replaceSound and expired are public and also serve
 * SmiteVisualManager.
 */
package dev.syrelin.arcanebeam.ability.stormarrow;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.ShaderCompatibility;
import dev.syrelin.arcanebeam.config.model.StormArrowSettings;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundController;
import dev.syrelin.arcanebeam.vault.VaultFields;

import iskallia.vault.entity.entity.VaultStormArrow;
import iskallia.vault.entity.entity.VaultStormEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * Storm Arrow: the storm's targeting circle, its bolts as blaster bolts, the arrow in flight, and the
 * replacement sounds. Vault's cloud particles, arrow trail and bolt render are suppressed while it is on.
 */
public final class StormArrowVisualManager {
    /**
     * The circle radius used when useActualRadius is off.
     */
    private static final float FALLBACK_CIRCLE_RADIUS = 5.0F;
    /**
     * A circle is dropped once its recorded sighting is more than 20 ticks old. Only another
     * observeStormEntity call for the same id renews that time.
     */
    private static final long STORM_STALE_TICKS = 20L;
    private static final Map<Integer, StormCircle> STORMS = new LinkedHashMap<>();
    private static final Map<Integer, StormArrowVisualRenderer.Bolt> BOLTS = new LinkedHashMap<>();

    private StormArrowVisualManager() {
    }

    private static StormArrowSettings active() {
        StormArrowSettings settings = ArcaneBeamConfig.INSTANCE.stormArrow;
        return settings != null && settings.enabled ? settings : null;
    }

    public static void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (event.getEntity() instanceof VaultStormEntity storm) {
            observeStormEntity(storm);
        }
    }

    public static void observeStormEntity(VaultStormEntity storm) {
        StormArrowSettings settings = active();
        // Returns early when the feature is off or when the storm's level flag f_46443_ is false.
        if (settings == null || !storm.f_19853_.f_46443_) {
            return;
        }
        // The actual radius is read from the storm's synced data through the accessor from
        // VaultFields.
        float radius = settings.useActualRadius
                ? storm.m_20088_().m_135370_(VaultFields.stormRadiusAccessor())
                : FALLBACK_CIRCLE_RADIUS;
        // put replaces any earlier circle for this id, which renews seenGameTime and takes up the
        // current settings.
        STORMS.put(storm.m_142049_(), new StormCircle(storm, radius, StormArrowVisualRenderer.gameTime(),
                StormArrowRenderSettings.from(settings)));
    }

    /**
     * Ignores the storm and depends only on whether the feature is on; the trail check below works
     * the same way.
     */
    public static boolean shouldSuppressCloudParticle(VaultStormEntity storm) {
        return active() != null;
    }

    public static boolean shouldSuppressProjectileTrail(VaultStormArrow arrow) {
        return active() != null;
    }

    public static boolean handleSmiteBoltRender(Entity bolt) {
        StormArrowSettings settings = active();
        if (settings == null) {
            return false;
        }
        // computeIfAbsent keeps the first record for the id. The flash colour here is
        // impactFlashColor as set, unlike Smite, which filters the bolt's own colour through it.
        BOLTS.computeIfAbsent(bolt.m_142049_(), id -> new StormArrowVisualRenderer.Bolt(
                bolt.m_20182_().m_82520_(0.0D, settings.originHeight, 0.0D), bolt.m_20182_(),
                StormArrowVisualRenderer.gameTime(), StormArrowRenderSettings.from(settings), settings.impactFlashColor));
        return true;
    }

    /** Draws the arrow in flight as a short blaster bolt trailing behind it, in the entity's pose. */
    public static boolean handleProjectileRender(VaultStormArrow arrow, PoseStack poseStack,
                                                 MultiBufferSource buffer, float partialTick) {
        StormArrowSettings settings = active();
        if (settings == null) {
            return false;
        }
        Vec3 previous = new Vec3(arrow.f_19790_, arrow.f_19791_, arrow.f_19792_);
        Vec3 motion = arrow.m_20182_().m_82546_(previous);
        // A near-zero move, with squared length below 1e-6, is given a straight-down direction,
        // because normalising it would fail.
        Vec3 direction = motion.m_82556_() < 1.0E-6D ? new Vec3(0.0D, -1.0D, 0.0D) : motion.m_82541_();
        // The drawn position is interpolated between the previous and current position by
        // partialTick.
        Vec3 position = previous.m_165921_(arrow.m_20182_(), partialTick);
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82546_(position);
        StormArrowRenderSettings look = StormArrowRenderSettings.from(settings);
        // The tail reaches back from the arrow by a quarter of segmentLength against its motion; a
        // segmentLength of 2 gives 0.5 blocks.
        StormArrowVisualRenderer.blaster(new StormArrowVisualRenderer.Brush(poseStack, buffer, "storm_arrow", look, position),
                direction.m_82490_(-settings.segmentLength * 0.25F), Vec3.f_82478_, eye, look, 1.0F, 1.0F);
        return true;
    }

    public static boolean handleStormArrowProjectileSound(double x, double y, double z) {
        StormArrowSettings settings = active();
        // The projectile sound follows projectileSoundMode and the strike sound below follows
        // soundMode; both return false when the feature is off.
        return settings != null && replaceSound("storm_arrow_projectile", settings.projectileSoundMode, settings, x, y, z);
    }

    public static boolean handleStormArrowStrikeSound(double x, double y, double z) {
        StormArrowSettings settings = active();
        return settings != null && replaceSound("storm_arrow", settings.soundMode, settings, x, y, z);
    }

    /**
     * Plays the mode's sound in place of Vault's, at soundVolume, heard within audioRange of the local player.
     * False (Vault's sound plays) for the default mode or when the sound's file cannot be read.
     */
    public static boolean replaceSound(String sound, String modeId, StormArrowSettings settings,
                                       double x, double y, double z) {
        Minecraft minecraft = Minecraft.m_91087_();
        String event = ArcaneBeamSoundController.event(sound, modeId);
        // A default mode or an unreadable sound file ends here with false, so Vault's sound still
        // plays.
        if (!ArcaneBeamSoundController.canPlay(minecraft, event)) {
            return false;
        }
        Vec3 position = new Vec3(x, y, z);
        if (minecraft.f_91074_ != null
                && minecraft.f_91074_.m_20182_().m_82557_(position) <= (double) settings.audioRange * settings.audioRange) {
            ArcaneBeamSoundController.play(minecraft, event, position, settings.soundVolume, 1.0F);
        }
        // Returns true even when nothing was played because the listener is out of range or
        // absent, so Vault's sound is cancelled either way.
        return true;
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            clear();
            return;
        }
        long now = level.m_46467_();
        // A circle is removed when its storm reports m_146910_ or when its sighting is stale.
        STORMS.values().removeIf(circle -> circle.storm().m_146910_() || now - circle.seenGameTime() > STORM_STALE_TICKS);
        BOLTS.entrySet().removeIf(entry -> expired(level, entry.getKey(), now - entry.getValue().startGameTime(),
                entry.getValue().settings()));
    }

    /** True once a visual has run its lifetime and its entity has left the level, so it is not drawn again. */
    public static boolean expired(ClientLevel level, int entityId, long age, StormArrowRenderSettings settings) {
        Entity entity = level.m_6815_(entityId);
        // Both conditions must hold. With a lifetime of 10 and an age of 12, an absent entity
        // means expired, while a still-loaded entity keeps the visual.
        return age >= settings.lifetimeTicks() && (entity == null || entity.m_146910_());
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        StormArrowSettings settings = active();
        // When the feature is off, nothing is drawn, although the maps keep their entries until
        // they are pruned.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || settings == null
                || (STORMS.isEmpty() && BOLTS.isEmpty())) {
            return;
        }
        StormArrowVisualRenderer.render(event.getPoseStack(), event.getCamera().m_90583_(), event.getPartialTick(),
                settings.showTargetingCircle ? new ArrayList<>(STORMS.values()) : Collections.emptyList(),
                new ArrayList<>(BOLTS.values()));
    }

    public static void clear() {
        STORMS.clear();
        BOLTS.clear();
    }

    private record StormCircle(VaultStormEntity storm, float radius, long seenGameTime,
                               StormArrowRenderSettings settings) implements StormArrowVisualRenderer.CircleVisual {

        @Override
        public Vec3 groundCenter(float partialTick) {
            // Interpolates the storm between its previous and current position by partialTick and
            // lifts the centre by 0.05.
            return new Vec3(
                    Mth.m_14139_(partialTick, storm.f_19790_, storm.m_20185_()),
                    Mth.m_14139_(partialTick, storm.f_19791_, storm.m_20186_()) + 0.05D,
                    Mth.m_14139_(partialTick, storm.f_19792_, storm.m_20189_()));
        }

        @Override
        public int circleColor(long gameTime, float partialTick) {
            // The colour is fixed and does not vary with time.
            return settings.circleColor();
        }
    }

    /** The look of a storm-style visual: circle, blaster bolt and impact flash, and how they are drawn. */
    public record StormArrowRenderSettings(
            int circleColor,
            float circleAlpha,
            float circleThickness,
            int blasterColor,
            int coreColor,
            float blasterAlpha,
            float blasterWidth,
            float segmentLength,
            int lifetimeTicks,
            boolean impactFlashEnabled,
            int impactFlashColor,
            float impactFlashSize,
            boolean fullbright,
            boolean shaderCompatibility
    ) {
        /** Takes the look of any storm-style settings: Storm Arrow, Smite, Archon or Blast Wave. */
        public static StormArrowRenderSettings from(StormArrowSettings settings) {
            // Copies the look fields one to one. The shader compatibility id becomes true only
            // when it maps to ShaderCompatibility.ON.
            return new StormArrowRenderSettings(settings.circleColor, settings.circleAlpha, settings.circleThickness,
                    settings.blasterColor, settings.coreColor, settings.blasterAlpha, settings.blasterWidth,
                    settings.segmentLength, settings.lifetimeTicks, settings.impactFlashEnabled,
                    settings.impactFlashColor, settings.impactFlashSize, settings.fullbright,
                    ShaderCompatibility.fromId(settings.shaderCompatibility) == ShaderCompatibility.ON);
        }
    }
}

/*
 * Tracks two lists for the local player's Lightning Strike: shockwaves, each with a centre and the
 * m_46467_ value at which it started, and the ChainLightningProjectile entities the local player
 * owns. onEntityJoinWorld adds such projectiles and plays the mod's cast sound. spawn adds a
 * shockwave and plays the impact sound. onClientTick expires shockwaves after lifetimeTicks and
 * drops projectiles that were removed or belong to another level. onRenderLevelStage draws both
 * lists, plus a looping preview shockwave while the preview screen has lightning selected. The
 * sound hooks report when Vault's cast sound near the player, or its impact sound near a tracked
 * shockwave or projectile, should give way to the mod's own.
 */
package dev.syrelin.arcanebeam.ability.lightning;

import dev.syrelin.arcanebeam.beam.PreviewScreenState;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.LightningStrikeSettings;
import dev.syrelin.arcanebeam.config.model.ShaderCompatibility;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundController;

import iskallia.vault.skill.ability.effect.ChainLightningAbility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * Draws a shockwave where the local player's Lightning Strike projectile hits a living entity, draws that
 * projectile in Vault's place, and replaces the cast and impact sounds per the sound mode.
 */
public final class LightningStrikeShockwaveManager {

    /**
     * These are squared distances: the cast sound is matched within 3 units of the player, and the
     * impact sound within 4 units of a shockwave centre or tracked projectile.
     */
    private static final double CAST_SOUND_DISTANCE_SQR = 9.0D;
    private static final double IMPACT_SOUND_DISTANCE_SQR = 16.0D;
    private static final List<Shockwave> SHOCKWAVES = new ArrayList<>();
    private static final List<Entity> PROJECTILES = new ArrayList<>();

    private LightningStrikeShockwaveManager() {
    }

    /**
     * Nothing is recorded without a level or with the section absent or disabled. The impact sound
     * plays only if the mod's impact sound can play.
     */
    public static void spawn(Vec3 position) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        LightningStrikeSettings settings = ArcaneBeamConfig.INSTANCE.lightningStrike;
        if (level == null || settings == null || !settings.enabled) {
            return;
        }
        SHOCKWAVES.add(new Shockwave(position, level.m_46467_()));
        playSound(true, position, settings);
    }

    /**
     * The owner returned by m_37282_ must be the very same local player object. Non-projectiles,
     * or a missing player, give false.
     */
    public static boolean isLocallyOwned(Entity projectile) {
        Entity player = Minecraft.m_91087_().f_91074_;
        return player != null && projectile instanceof Projectile owned && owned.m_37282_() == player;
    }

    /**
     * Only entities recorded by onEntityJoinWorld qualify, and only while the section exists and
     * is enabled.
     */
    public static boolean shouldReplaceProjectileRender(Entity projectile) {
        LightningStrikeSettings settings = ArcaneBeamConfig.INSTANCE.lightningStrike;
        return settings != null && settings.enabled && PROJECTILES.contains(projectile);
    }

    /**
     * True requires that the mod's cast sound can play and that the sound lies within 3 units of
     * the player. For example, a sound 2 units away gives 4 <= 9.
     */
    public static boolean shouldSuppressLightningCastSound(double x, double y, double z) {
        Entity player = Minecraft.m_91087_().f_91074_;
        return replacesSound(false) && player != null
                && player.m_20182_().m_82557_(new Vec3(x, y, z)) <= CAST_SOUND_DISTANCE_SQR;
    }

    /**
     * True, for the caller to drop Vault's impact sound, requires that the mod's impact sound can
     * play and that the position lies within 4 units of any live shockwave centre or tracked
     * projectile. For example, 3 units away gives 9 <= 16.
     */
    public static boolean handleLightningImpactSound(double x, double y, double z) {
        if (!replacesSound(true)) {
            return false;
        }
        Vec3 position = new Vec3(x, y, z);
        for (Shockwave shockwave : SHOCKWAVES) {
            if (shockwave.center().m_82557_(position) <= IMPACT_SOUND_DISTANCE_SQR) {
                return true;
            }
        }
        for (Entity projectile : PROJECTILES) {
            if (projectile.m_20182_().m_82557_(position) <= IMPACT_SOUND_DISTANCE_SQR) {
                return true;
            }
        }
        return false;
    }

    // Vault's own cast and impact sounds stay in Default mode, or when the mod's sound cannot be read.
    private static String soundEvent(boolean impact) {
        LightningStrikeSettings settings = ArcaneBeamConfig.INSTANCE.lightningStrike;
        String event = settings == null || !settings.enabled
                ? null : ArcaneBeamSoundController.event("lightning", settings.soundMode);
        // The impact event is the cast event with "_impact" appended. A null event is returned as
        // null rather than becoming the string "null_impact".
        return event == null || !impact ? event : event + "_impact";
    }

    private static boolean replacesSound(boolean impact) {
        return ArcaneBeamSoundController.canPlay(Minecraft.m_91087_(), soundEvent(impact));
    }

    private static void playSound(boolean impact, Vec3 position, LightningStrikeSettings settings) {
        if (replacesSound(impact)) {
            ArcaneBeamSoundController.play(Minecraft.m_91087_(), soundEvent(impact), position,
                    settings.soundVolume, 1.0F);
        }
    }

    /**
     * Records a joining ChainLightningProjectile only when the world's f_46443_ flag is set, the
     * section is enabled and the local player owns the projectile. It then plays the mod's cast
     * sound at the projectile, if that sound can play.
     */
    public static void onEntityJoinWorld(EntityJoinWorldEvent event) {
        LightningStrikeSettings settings = ArcaneBeamConfig.INSTANCE.lightningStrike;
        Entity entity = event.getEntity();
        if (event.getWorld().f_46443_ && settings != null && settings.enabled
                && entity instanceof ChainLightningAbility.ChainLightningProjectile && isLocallyOwned(entity)) {
            PROJECTILES.add(entity);
            playSound(false, entity.m_20182_(), settings);
        }
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        LightningStrikeSettings settings = ArcaneBeamConfig.INSTANCE.lightningStrike;
        // A missing settings section clears both lists just as a missing level does. A disabled
        // section keeps expiring entries normally.
        if (level == null || settings == null) {
            clear();
            return;
        }
        long now = level.m_46467_();
        // A shockwave lives while its elapsed time is below lifetimeTicks. With lifetimeTicks 20,
        // one started at 100 is removed at 120.
        SHOCKWAVES.removeIf(shockwave -> now - shockwave.startGameTime() >= settings.lifetimeTicks);
        // A projectile goes once m_146910_ returns true or once its level field is a different
        // object from the current level.
        PROJECTILES.removeIf(projectile -> projectile.m_146910_() || projectile.f_19853_ != level);
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LightningStrikeSettings settings = ArcaneBeamConfig.INSTANCE.lightningStrike;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || minecraft.f_91073_ == null
                || settings == null || !settings.enabled) {
            return;
        }
        boolean compat = ShaderCompatibility.fromId(settings.shaderCompatibility) == ShaderCompatibility.ON;
        float partialTick = event.getPartialTick();
        long now = minecraft.f_91073_.m_46467_();
        Vec3 camera = event.getCamera().m_90583_();
        for (Shockwave shockwave : SHOCKWAVES) {
            // The age passed to the renderer is the time since the start plus the partial tick. A
            // start at 100, now at 105 and partial tick 0.5 give 5.5.
            LightningStrikeShockwaveRenderer.shockwave(event.getPoseStack(), camera, shockwave.center(),
                    now - shockwave.startGameTime() + partialTick, settings, compat);
        }
        for (Entity projectile : PROJECTILES) {
            // Each axis is blended by the partial tick between the entity's stored earlier
            // coordinate field and its current coordinate, so drawing does not jump from tick to
            // tick.
            Vec3 position = new Vec3(Mth.m_14139_(partialTick, projectile.f_19790_, projectile.m_20185_()),
                    Mth.m_14139_(partialTick, projectile.f_19791_, projectile.m_20186_()),
                    Mth.m_14139_(partialTick, projectile.f_19792_, projectile.m_20189_()));
            LightningStrikeShockwaveRenderer.projectile(event.getPoseStack(), camera, position, settings, compat);
        }
        // Math.max(1, ...) keeps the modulo from dividing by zero when lifetimeTicks is 0 or
        // negative. With lifetimeTicks 20 and time 105, the preview age is 5 plus the partial
        // tick.
        if (minecraft.f_91080_ instanceof PreviewScreenState screen && screen.lightningSelected()
                && minecraft.f_91074_ != null) {
            // The preview repeats one shockwave at the player's feet.
            LightningStrikeShockwaveRenderer.shockwave(event.getPoseStack(), camera, minecraft.f_91074_.m_20182_(),
                    now % Math.max(1, settings.lifetimeTicks) + partialTick, settings, compat);
        }
    }

    /**
     * Empties both lists. onClientTick calls this when there is no level or no settings section.
     */
    public static void clear() {
        SHOCKWAVES.clear();
        PROJECTILES.clear();
    }

    /**
     * startGameTime holds the m_46467_ value at spawn, and each shockwave's age is measured
     * against it.
     */
    private record Shockwave(Vec3 center, long startGameTime) {
    }
}

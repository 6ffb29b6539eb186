/*
 * Replaces Vault's Smite visuals and sounds on the client. handleSmiteBoltRender records each
 * smite bolt entity once, either as a falling blaster bolt or, for the local player's Archon
 * strikes, as an arcing missile. onClientTick drops the recorded entries once they expire, and
 * onRenderLevelStage draws them after particles, bolts through StormArrowVisualRenderer and
 * missiles through ArchonMissileRenderer. The two maps and the archon flag are static state shared
 * by these hooks; observeAbilityTree sets the flag and active reads it. The sound hooks reuse
 * StormArrowVisualManager.replaceSound under an archon or smite sound prefix.
 */
package dev.syrelin.arcanebeam.ability.smite;

import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager.StormArrowRenderSettings;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualRenderer;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.ArchonSettings;
import dev.syrelin.arcanebeam.config.model.StormArrowSettings;
import dev.syrelin.arcanebeam.vault.VaultFields;

import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.Skill;
import iskallia.vault.skill.base.SpecializedSkill;
import iskallia.vault.skill.tree.AbilityTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Smite: Vault's smite bolt is drawn as a blaster bolt, or, for the local player's strikes once their Smite
 * specialization is Archon, as a missile launched from around them; the activation and strike sounds follow
 * the sound modes.
 */
public final class SmiteVisualManager {
    /**
     * Plain smite bolts keyed by entity id. The first sighting fixes the start time, because
     * repeat render calls for a recorded id change nothing.
     */
    private static final Map<Integer, StormArrowVisualRenderer.Bolt> BOLTS = new LinkedHashMap<>();
    /**
     * Archon missiles keyed by entity id. handleSmiteBoltRender checks both maps before adding, so
     * an id sits in at most one of them.
     */
    private static final Map<Integer, ArchonMissile> MISSILES = new LinkedHashMap<>();
    /**
     * Set only by observeAbilityTree and false until it runs; it alone does not pick Archon, since
     * active also needs the strike to be nearest the local player.
     */
    private static boolean archon;

    private SmiteVisualManager() {
    }

    /**
     * The Archon settings for the local player's strikes once they learned Archon, the Smite settings otherwise;
     * null when off. A smite bolt does not name its caster: the player nearest the strike is taken for it.
     */
    private static StormArrowSettings active(Vec3 at) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The nearest player is found by squared distance to the strike point. An empty player
        // list gives null, which never equals a non-null local player, so such strikes use the
        // Smite settings.
        boolean local = archon && minecraft.f_91074_ != null && minecraft.f_91073_.m_6907_().stream()
                .min(Comparator.comparingDouble(player -> player.m_20238_(at))).orElse(null) == minecraft.f_91074_;
        StormArrowSettings settings = local ? ArcaneBeamConfig.INSTANCE.archon : ArcaneBeamConfig.INSTANCE.smite;
        // When Archon was picked but its settings are off, this returns null rather than falling
        // back to Smite, so every hook leaves the strike to Vault.
        return settings != null && settings.enabled ? settings : null;
    }

    /**
     * A null tree, a missing "Smite" skill or a skill that is not a SpecializedSkill all clear the
     * flag. Otherwise the flag is set when the chosen specialization's id contains "archon", in
     * any case.
     */
    public static void observeAbilityTree(AbilityTree tree) {
        Skill group = tree == null ? null : tree.getForId("Smite").orElse(null);
        LearnableSkill chosen = group instanceof SpecializedSkill specialized ? specialized.getSpecialization() : null;
        archon = chosen != null && chosen.getId().toLowerCase(Locale.ROOT).contains("archon");
    }

    /**
     * Returns false when no settings apply, and true otherwise, including for an id that is
     * already recorded.
     */
    public static boolean handleSmiteBoltRender(Entity bolt) {
        Vec3 impact = bolt.m_20182_();
        StormArrowSettings settings = active(impact);
        if (settings == null) {
            return false;
        }
        int id = bolt.m_142049_();
        if (BOLTS.containsKey(id) || MISSILES.containsKey(id)) {
            return true;
        }
        // The impact flash shows the colour Vault gave the bolt, filtered through impactFlashColor.
        int flash = multiply(bolt.m_20088_().m_135370_(VaultFields.smiteBoltColorAccessor()), settings.impactFlashColor);
        StormArrowRenderSettings look = StormArrowRenderSettings.from(settings);
        long now = StormArrowVisualRenderer.gameTime();
        if (settings instanceof ArchonSettings archonSettings) {
            // Each missile leaves its own point on a circle around the caster, picked by the bolt id.
            double angle = id * 2.39996D;
            Entity caster = Minecraft.m_91087_().f_91074_;
            // The launch point lies on a circle of missileOriginRadius around the caster at angle
            // id times 2.39996 radians. For example, id 1 puts it about (-0.737, 0.675) times the
            // radius away horizontally, so consecutive ids land at different points.
            Vec3 origin = caster.m_20182_().m_82520_(Math.cos(angle) * archonSettings.missileOriginRadius,
                    caster.m_20206_() * 0.6D, Math.sin(angle) * archonSettings.missileOriginRadius);
            // The control point is the midpoint of launch and impact raised by originHeight. A
            // quadratic Bezier at progress 0.5 reaches only half that lift, so an originHeight of
            // 4 peaks about 2 blocks above the straight line.
            Vec3 control = origin.m_165921_(impact, 0.5D).m_82520_(0.0D, settings.originHeight, 0.0D);
            MISSILES.put(id, new ArchonMissile(origin, control, impact, now, look, flash));
        } else {
            // A plain bolt starts originHeight straight above the impact and ends on it.
            BOLTS.put(id, new StormArrowVisualRenderer.Bolt(impact.m_82520_(0.0D, settings.originHeight, 0.0D),
                    impact, now, look, flash));
        }
        return true;
    }

    /**
     * Multiplies the colours channel by channel and scales back to 0..255, for the three low bytes
     * only, so the top byte of the result is always zero. For example, 0xFF8000 filtered by
     * 0x80FF80 gives 0x808000.
     */
    private static int multiply(int color, int filter) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            result |= ((color >> shift & 0xFF) * (filter >> shift & 0xFF) / 0xFF) << shift;
        }
        return result;
    }

    /**
     * Uses projectileSoundMode under "smite_activation" or "archon_activation"; false means
     * Vault's sound is left alone.
     */
    public static boolean handleSmiteActivationSound(double x, double y, double z) {
        StormArrowSettings settings = active(new Vec3(x, y, z));
        return settings != null && StormArrowVisualManager.replaceSound(
                prefix(settings) + "_activation", settings.projectileSoundMode, settings, x, y, z);
    }

    /**
     * Uses soundMode under the bare prefix.
     */
    public static boolean handleSmiteStrikeSound(double x, double y, double z) {
        StormArrowSettings settings = active(new Vec3(x, y, z));
        return settings != null && StormArrowVisualManager.replaceSound(prefix(settings), settings.soundMode, settings, x, y, z);
    }

    private static String prefix(StormArrowSettings settings) {
        return settings instanceof ArchonSettings ? "archon" : "smite";
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // With no level, both maps are emptied so no strike carries over into the next level.
            clear();
            return;
        }
        long now = level.m_46467_();
        // An entry goes only once its lifetime has passed and its entity is gone;
        // StormArrowVisualManager.expired keeps both rules.
        BOLTS.entrySet().removeIf(entry -> StormArrowVisualManager.expired(level, entry.getKey(),
                now - entry.getValue().startGameTime(), entry.getValue().settings()));
        MISSILES.entrySet().removeIf(entry -> StormArrowVisualManager.expired(level, entry.getKey(),
                now - entry.getValue().startGameTime(), entry.getValue().settings()));
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        if (!BOLTS.isEmpty()) {
            // The bolts are copied into a fresh list and no circles are passed, because Smite has
            // no targeting circle.
            StormArrowVisualRenderer.render(event.getPoseStack(), camera, event.getPartialTick(),
                    Collections.emptyList(), new ArrayList<>(BOLTS.values()));
        }
        if (!MISSILES.isEmpty()) {
            ArchonMissileRenderer.render(event.getPoseStack(), camera, event.getPartialTick(), MISSILES.values());
        }
    }

    public static void clear() {
        BOLTS.clear();
        MISSILES.clear();
    }

    /** An Archon missile arcing from its launch point over the control point into the struck target. */
    private record ArchonMissile(Vec3 origin, Vec3 control, Vec3 impact, long startGameTime,
                                 StormArrowRenderSettings settings, int impactColor)
            implements ArchonMissileRenderer.MissileVisual {

        @Override
        public float scale() {
            return 1.0F;
        }

        @Override
        public float progress(long gameTime, float partialTick) {
            // The elapsed ticks plus partialTick, divided by the lifetime and clamped to 0..1. For
            // example, a lifetime of 20 at 5 ticks plus 0.5 gives 0.275. The max with 1 keeps a
            // zero lifetime from dividing by zero.
            return Mth.m_14036_((gameTime - startGameTime + partialTick) / Math.max(1, settings.lifetimeTicks()), 0.0F, 1.0F);
        }

        @Override
        public Vec3 positionAt(float progress) {
            // Quadratic Bezier from the origin over the control point to the impact.
            return origin.m_165921_(control, progress).m_165921_(control.m_165921_(impact, progress), progress);
        }
    }
}

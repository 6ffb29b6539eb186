/*
 * Client-side handling of blast wave pulses, covering missile visuals, strike sounds and the
 * targeting circle. handlePulse turns a pulse (origin, radius, target ids) into curved missiles
 * stored in ACTIVE_MISSILES, queues staggered strike sounds in PENDING_SOUNDS and, when the pulse
 * is attributed to the local player, arms the targeting circle. onClientTick expires missiles and
 * plays due sounds, and onRenderLevelStage draws the circle, the live missiles and a preview
 * missile from that same static state. The sound methods decide whether a sound position belongs
 * to the ability, using a nearby player with the effect, a recent local activation or the last
 * pulse origin. clear() resets the shared state and is also called whenever the level is gone.
 */
package dev.syrelin.arcanebeam.ability.blastwave;

import dev.syrelin.arcanebeam.ability.smite.ArchonMissileRenderer;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualRenderer;
import dev.syrelin.arcanebeam.beam.PreviewScreenState;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.BlastWaveSettings;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundController;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlastWaveVisualManager {

    /**
     * Registry key looked for among a player's active effects by hasBlastWaveEffect, marking
     * players whose nearby sounds count as blast wave sounds.
     */
    private static final ResourceLocation BLAST_WAVE_EFFECT =
            new ResourceLocation(ArcaneBeamIds.VAULT_NAMESPACE, "smite_blast_wave");
    /**
     * Circle radius used when settings.useActualRadius is off; otherwise the radius of the last
     * pulse is drawn.
     */
    private static final float FALLBACK_CIRCLE_RADIUS = 5.0F;
    /**
     * The local targeting circle stays visible for 60 game ticks after the last pulse from the
     * local player.
     */
    private static final long CIRCLE_LINGER_TICKS = 60L;
    /**
     * Length of the colour pulse on the circle: 1 tick ramping in, full pulse colour until tick 4,
     * then 1 tick ramping out.
     */
    private static final float CIRCLE_PULSE_TICKS = 5.0F;
    private static final float CIRCLE_PULSE_FADE_TICKS = 1.0F;
    /**
     * A sound counts as part of the last pulse only within 4 ticks of it.
     */
    private static final long SOUND_MATCH_TICKS = 4L;
    /**
     * After an ACTIVATE_ABILITY flag, sounds near the local player count as blast wave sounds for
     * 8 ticks.
     */
    private static final long ACTIVATION_GRACE_TICKS = 8L;
    /**
     * Squared-distance limit of 9.0, used for sound matching, for activation de-duplication and as
     * the range in nearestPlayer.
     */
    private static final double SOUND_MATCH_DISTANCE_SQR = 9.0D;
    /**
     * Insertion-ordered, so missiles are rendered in creation order; keys come from nextMissileId
     * and are only used to keep entries distinct.
     */
    private static final Map<Integer, ActiveBlastWaveMissile> ACTIVE_MISSILES = new LinkedHashMap<>();
    /**
     * Strike sounds waiting for their due game time; drained by onClientTick.
     */
    private static final List<PendingStrikeSound> PENDING_SOUNDS = new ArrayList<>();
    private static int nextMissileId = 1;
    /**
     * Origin, radius and time of the last accepted pulse; origin and time feed sound matching, and
     * radius feeds the circle.
     */
    private static Vec3 lastPulseOrigin;
    private static float lastPulseRadius;
    private static long lastPulseGameTime = Long.MIN_VALUE;
    /**
     * Circle visibility deadline and the tick its colour pulse starts; both are set only for
     * pulses whose source is the local player.
     */
    private static long localCircleUntilGameTime = Long.MIN_VALUE;
    private static long localCirclePulseGameTime = Long.MIN_VALUE;
    /**
     * Time and position of the last played activation sound, used to drop repeats within 3 ticks
     * at nearly the same spot.
     */
    private static long lastActivationSoundGameTime = Long.MIN_VALUE;
    private static Vec3 lastActivationSoundPosition;
    /**
     * Deadline for the local activation window; Long.MIN_VALUE means no window.
     */
    private static long localActivationUntilGameTime = Long.MIN_VALUE;

    private BlastWaveVisualManager() {
    }

    /**
     * Returns false without touching any state when there is no level, no origin, no settings or
     * the ability is disabled; otherwise it always returns true, even with zero targets, and still
     * records the pulse.
     */
    public static boolean handlePulse(Vec3 packetOrigin, float radius, int[] targetIds) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        BlastWaveSettings settings = ArcaneBeamConfig.INSTANCE.blastWave;
        if (level == null || packetOrigin == null || settings == null || !settings.enabled) {
            return false;
        }

        long now = level.m_46467_();
        // Null when no player is within range or the two closest are nearly tied; configuredOrigin
        // then uses the packet origin instead of a player.
        Player source = nearestPlayer(level, packetOrigin);
        Vec3 missileOrigin = configuredOrigin(source, packetOrigin, settings);
        // Targets are the living entities among the ids, nearest to the packet origin first, cut
        // to settings.maxMissiles.
        List<LivingEntity> targets = resolveTargets(level, targetIds, packetOrigin, settings.maxMissiles);
        StormArrowVisualManager.StormArrowRenderSettings renderSettings =
                StormArrowVisualManager.StormArrowRenderSettings.from(settings);
        for (LivingEntity target : targets) {
            // Aim point is raised above the target by the larger of 0.30 and 0.48 times m_20206_;
            // ActiveBlastWaveMissile.targetPoint uses the same formula, so the stored fallback
            // matches the live point.
            Vec3 targetPoint = target.m_20182_().m_82520_(0.0D, Math.max(0.30D, target.m_20206_() * 0.48D), 0.0D);
            // The side offset depends only on the target id, so repeated pulses at one target
            // curve the same way.
            Vec3 lateral = lateralOffset(missileOrigin, targetPoint, target.m_142049_(), settings.lateralSpread);
            // First control point sits beside the origin at 0.35 of the lateral offset and rises
            // by 1.35 times originHeight; the second sits at factor 0.48 between origin and
            // target, pushed 1.33 times sideways and raised above the higher endpoint.
            Vec3 controlOne = missileOrigin.m_82549_(lateral.m_82490_(0.35D))
                    .m_82520_(0.0D, settings.originHeight * 1.35D, 0.0D);
            Vec3 controlTwo = new Vec3(
                    Mth.m_14139_(0.48D, missileOrigin.f_82479_, targetPoint.f_82479_) + lateral.f_82479_ * 1.33D,
                    Math.max(missileOrigin.f_82480_, targetPoint.f_82480_) + settings.originHeight,
                    Mth.m_14139_(0.48D, missileOrigin.f_82481_, targetPoint.f_82481_) + lateral.f_82481_ * 1.33D
            );
            ACTIVE_MISSILES.put(nextMissileId++, new ActiveBlastWaveMissile(
                    target.m_142049_(),
                    missileOrigin,
                    targetPoint,
                    controlOne,
                    controlTwo,
                    now,
                    settings.missileScale,
                    renderSettings
            ));
            // Ids wrap to 1 before reaching Integer.MAX_VALUE, so the key never overflows into
            // negative values.
            if (nextMissileId == Integer.MAX_VALUE) {
                nextMissileId = 1;
            }
        }

        lastPulseOrigin = packetOrigin;
        lastPulseRadius = radius;
        lastPulseGameTime = now;
        // Only a pulse attributed to the local player shows the circle; a null source never
        // matches here, so an ambiguous origin shows no circle.
        if (source == minecraft.f_91074_) {
            localCircleUntilGameTime = now + CIRCLE_LINGER_TICKS;
            localCirclePulseGameTime = now;
        }
        // Sounds are queued at the missile origin, not the packet origin, and their count follows
        // the number of resolved targets.
        queueStrikeSounds(minecraft, missileOrigin, targets.size(), now, settings);
        return true;
    }

    public static void observeAbilityActivity(String abilityId, String activeFlagName) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null || !isBlastWaveAbility(abilityId) || activeFlagName == null) {
            return;
        }

        // ACTIVATE_ABILITY opens an 8-tick window, DEACTIVATE_ABILITY closes it at once, and any
        // other flag leaves it unchanged.
        if ("ACTIVATE_ABILITY".equals(activeFlagName)) {
            localActivationUntilGameTime = level.m_46467_() + ACTIVATION_GRACE_TICKS;
        } else if ("DEACTIVATE_ABILITY".equals(activeFlagName)) {
            localActivationUntilGameTime = Long.MIN_VALUE;
        }
    }

    public static boolean matchesBlastWaveSound(double x, double y, double z) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return false;
        }
        Vec3 position = new Vec3(x, y, z);
        // The local activation test requires a local player, an open activation window and the
        // sound lying within the squared-distance limit of that player.
        boolean localActivation = minecraft.f_91074_ != null
                && level.m_46467_() <= localActivationUntilGameTime
                && minecraft.f_91074_.m_20182_().m_82557_(position) <= SOUND_MATCH_DISTANCE_SQR;
        // Any one of three tests is enough: a player with the blast wave effect near the sound,
        // the local activation window, or a pulse within the last 4 ticks whose origin is near the
        // sound.
        return hasBlastWavePlayerNear(level, position)
                || localActivation
                || (lastPulseOrigin != null
                && level.m_46467_() - lastPulseGameTime <= SOUND_MATCH_TICKS
                && lastPulseOrigin.m_82557_(position) <= SOUND_MATCH_DISTANCE_SQR);
    }

    public static boolean handleActivationSound(double x, double y, double z) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        BlastWaveSettings settings = ArcaneBeamConfig.INSTANCE.blastWave;
        Vec3 position = new Vec3(x, y, z);
        // All gates must pass before anything plays; a false result means the sound was not
        // handled here.
        if (level == null || settings == null || !settings.enabled || !matchesBlastWaveSound(x, y, z)
                || !ArcaneBeamSoundController.canPlayBlastWaveActivation(minecraft)) {
            return false;
        }
        long now = level.m_46467_();
        // A second activation sound within 3 ticks at nearly the same position still returns true
        // but plays nothing, so one activation is heard once.
        if (lastActivationSoundPosition != null
                && now - lastActivationSoundGameTime <= 3L
                && lastActivationSoundPosition.m_82557_(position) <= SOUND_MATCH_DISTANCE_SQR) {
            return true;
        }
        ArcaneBeamSoundController.playBlastWaveActivation(minecraft, position);
        lastActivationSoundGameTime = now;
        lastActivationSoundPosition = position;
        return true;
    }

    public static boolean handleStrikeSound(double x, double y, double z) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        BlastWaveSettings settings = ArcaneBeamConfig.INSTANCE.blastWave;
        // Plays nothing itself and only reports whether a strike sound at this position belongs to
        // the ability; audible strikes come from the queue filled by queueStrikeSounds.
        return level != null
                && settings != null
                && settings.enabled
                && ArcaneBeamSoundController.canPlayBlastWaveStrike(minecraft)
                && matchesBlastWaveSound(x, y, z);
    }

    private static void queueStrikeSounds(
            Minecraft minecraft,
            Vec3 origin,
            int missileCount,
            long now,
            BlastWaveSettings settings) {
        if (missileCount <= 0 || !ArcaneBeamSoundController.canPlayBlastWaveStrike(minecraft)) {
            return;
        }
        // At most settings.maxSoundLayers sounds per pulse; zero or negative settings make the
        // loop run zero times.
        int layers = Math.min(missileCount, settings.maxSoundLayers);
        for (int index = 0; index < layers; index++) {
            // Spreads the layers evenly over 0..1, for example 3 layers give 0, 0.5 and 1; a
            // single layer uses 0.5, the centre of the range.
            float normalized = layers == 1 ? 0.5F : (float) index / (layers - 1);
            // The pitch is 1 plus the value Mth.m_14179_ yields for normalized between
            // -pitchVariance and +pitchVariance.
            float pitch = 1.0F + Mth.m_14179_(normalized, -settings.pitchVariance, settings.pitchVariance);
            // Each layer is due soundStaggerTicks after the one before, for example stagger 2
            // gives due times now, now+2, now+4.
            PENDING_SOUNDS.add(new PendingStrikeSound(
                    now + (long) index * settings.soundStaggerTicks,
                    origin,
                    pitch
            ));
        }
    }

    private static List<LivingEntity> resolveTargets(
            ClientLevel level,
            int[] targetIds,
            Vec3 origin,
            int cap) {
        // No ids gives an empty immutable list, so no missiles and no strike sounds.
        if (targetIds == null || targetIds.length == 0) {
            return Collections.emptyList();
        }
        List<LivingEntity> targets = new ArrayList<>();
        for (int targetId : targetIds) {
            Entity entity = level.m_6815_(targetId);
            // Ids that resolve to nothing, to non-living entities or to entities flagged by
            // m_146910_ are skipped silently.
            if (entity instanceof LivingEntity living && !living.m_146910_()) {
                targets.add(living);
            }
        }
        // Ties in distance are broken by entity id, so the order, and therefore which targets
        // survive the cap, is deterministic.
        targets.sort(Comparator
                .comparingDouble((LivingEntity target) -> target.m_20238_(origin))
                .thenComparingInt(Entity::m_142049_));
        if (targets.size() <= cap) {
            return targets;
        }
        // clampCap turns a negative cap into 0, giving an empty list; a copy is taken so the
        // result does not share the subList view.
        return new ArrayList<>(targets.subList(0, BlastWaveSourcePicker.clampCap(cap, targets.size())));
    }

    private static Player nearestPlayer(ClientLevel level, Vec3 packetOrigin) {
        List<? extends Player> players = level.m_6907_();
        double[] distances = new double[players.size()];
        for (int index = 0; index < distances.length; index++) {
            distances[index] = players.get(index).m_20182_().m_82557_(packetOrigin);
        }
        // pick returns -1 when no player is within the limit, or when the two closest squared
        // distances differ by less than 0.04.
        int picked = BlastWaveSourcePicker.pick(distances, SOUND_MATCH_DISTANCE_SQR);
        return picked < 0 ? null : players.get(picked);
    }

    private static Vec3 configuredOrigin(Player player, Vec3 fallback, BlastWaveSettings settings) {
        // Without a player the offsets are applied along world axes from the packet origin, with
        // 1.50 added to the vertical offset.
        if (player == null) {
            return fallback.m_82520_(
                    settings.originOffsetX,
                    1.50D + settings.originOffsetY,
                    settings.originOffsetZ
            );
        }
        Vec3 look = player.m_20154_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // A look vector with almost no horizontal part would normalise to garbage, so the +Z axis
        // is used as the forward direction instead.
        if (horizontalLook.m_82556_() < 1.0E-5D) {
            horizontalLook = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            horizontalLook = horizontalLook.m_82541_();
        }
        // Horizontal perpendicular of the forward vector, so originOffsetX moves sideways,
        // originOffsetY up and originOffsetZ forward relative to where the player faces.
        Vec3 right = new Vec3(-horizontalLook.f_82481_, 0.0D, horizontalLook.f_82479_);
        return player.m_20299_(1.0F)
                .m_82549_(right.m_82490_(settings.originOffsetX))
                .m_82520_(0.0D, settings.originOffsetY, 0.0D)
                .m_82549_(horizontalLook.m_82490_(settings.originOffsetZ));
    }

    private static Vec3 lateralOffset(Vec3 origin, Vec3 target, int targetId, float maximum) {
        Vec3 horizontal = new Vec3(target.f_82479_ - origin.f_82479_, 0.0D, target.f_82481_ - origin.f_82481_);
        // When origin and target are vertically aligned, the +X axis serves as the sideways
        // direction.
        Vec3 perpendicular = horizontal.m_82556_() < 1.0E-5D
                ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_).m_82541_();
        // Hash the target id so each missile keeps a stable side and curve strength.
        int mixed = targetId * 1_103_515_245 + 12_345;
        double direction = (mixed & 1) == 0 ? -1.0D : 1.0D;
        double amount = maximum * (0.60D + (((mixed >>> 8) & 0xFF) / 255.0D) * 0.40D);
        return perpendicular.m_82490_(direction * amount);
    }

    private static boolean hasBlastWavePlayerNear(ClientLevel level, Vec3 position) {
        for (Player player : level.m_6907_()) {
            if (player.m_20182_().m_82557_(position) <= SOUND_MATCH_DISTANCE_SQR && hasBlastWaveEffect(player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares registry keys, so any effect registered under the blast wave id matches, whatever
     * its class.
     */
    private static boolean hasBlastWaveEffect(Player player) {
        for (MobEffectInstance effect : player.m_21220_()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
            if (BLAST_WAVE_EFFECT.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBlastWaveAbility(String abilityId) {
        // Lower-cases and turns hyphens and spaces into underscores, for example "Blast-Wave"
        // becomes "blast_wave"; a null id becomes "" and matches nothing.
        String normalized = abilityId == null
                ? ""
                : abilityId.toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        return normalized.contains("smite_blast_wave")
                || normalized.contains("blast_wave")
                || normalized.contains("blastwave");
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so each client tick is processed once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            // With no level loaded, all missiles, sounds and timers are dropped.
            clear();
            return;
        }
        long now = level.m_46467_();
        Iterator<ActiveBlastWaveMissile> missileIterator = ACTIVE_MISSILES.values().iterator();
        while (missileIterator.hasNext()) {
            ActiveBlastWaveMissile missile = missileIterator.next();
            // A missile is removed once its age reaches its lifetime, with a minimum of 1 tick, so
            // a lifetime of 0 still removes it after one tick.
            if (missile.age(now, 0.0F) >= Math.max(1, missile.settings().lifetimeTicks())) {
                missileIterator.remove();
            }
        }
        Iterator<PendingStrikeSound> soundIterator = PENDING_SOUNDS.iterator();
        while (soundIterator.hasNext()) {
            PendingStrikeSound sound = soundIterator.next();
            // Every sound whose due time has passed plays in this tick, in queue order; sounds not
            // yet due stay queued.
            if (sound.dueGameTime() <= now) {
                ArcaneBeamSoundController.playBlastWaveStrike(minecraft, sound.position(), sound.pitch());
                soundIterator.remove();
            }
        }
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        BlastWaveSettings settings = ArcaneBeamConfig.INSTANCE.blastWave;
        if (settings == null) {
            return;
        }
        // With no level, now is 0, which is past any deadline left by clear(), so no circle is
        // drawn.
        long now = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        List<BlastWaveCircle> circles = Collections.emptyList();
        if (settings.enabled && settings.showTargetingCircle
                && minecraft.f_91074_ != null && now <= localCircleUntilGameTime) {
            // lastPulseRadius is read only while the circle is armed, and it is armed only
            // together with a pulse that sets the radius.
            float radius = settings.useActualRadius ? lastPulseRadius : FALLBACK_CIRCLE_RADIUS;
            circles = Collections.singletonList(new BlastWaveCircle(
                    minecraft.f_91074_,
                    radius,
                    localCirclePulseGameTime,
                    settings.pulseCircleColor,
                    StormArrowVisualManager.StormArrowRenderSettings.from(settings)
            ));
        }
        if (!circles.isEmpty()) {
            StormArrowVisualRenderer.render(
                    event.getPoseStack(),
                    event.getCamera().m_90583_(),
                    event.getPartialTick(),
                    circles,
                    Collections.emptyList()
            );
        }
        // Missiles stored before the ability was disabled stay hidden but still expire on ticks.
        if (settings.enabled && !ACTIVE_MISSILES.isEmpty()) {
            ArchonMissileRenderer.render(
                    event.getPoseStack(),
                    event.getCamera().m_90583_(),
                    event.getPartialTick(),
                    ACTIVE_MISSILES.values()
            );
        }
        // While the preview screen has blast wave selected, one static missile is drawn at the
        // local player's configured origin.
        if (minecraft.f_91080_ instanceof PreviewScreenState screen
                && screen.blastWaveSelected() && minecraft.f_91074_ != null) {
            Vec3 origin = configuredOrigin(minecraft.f_91074_, minecraft.f_91074_.m_20182_(), settings);
            PreviewMissile preview = new PreviewMissile(
                    origin,
                    settings.missileScale,
                    StormArrowVisualManager.StormArrowRenderSettings.from(settings)
            );
            ArchonMissileRenderer.render(
                    event.getPoseStack(),
                    event.getCamera().m_90583_(),
                    event.getPartialTick(),
                    Collections.singletonList(preview)
            );
        }
    }

    /**
     * nextMissileId and lastPulseRadius are left as they are; the radius is read only after a new
     * pulse sets it.
     */
    public static void clear() {
        ACTIVE_MISSILES.clear();
        PENDING_SOUNDS.clear();
        lastPulseOrigin = null;
        lastPulseGameTime = Long.MIN_VALUE;
        localCircleUntilGameTime = Long.MIN_VALUE;
        localCirclePulseGameTime = Long.MIN_VALUE;
        lastActivationSoundGameTime = Long.MIN_VALUE;
        lastActivationSoundPosition = null;
        localActivationUntilGameTime = Long.MIN_VALUE;
    }

    /**
     * A strike sound due at dueGameTime, at a fixed position and pitch.
     */
    private record PendingStrikeSound(long dueGameTime, Vec3 position, float pitch) {
    }

    /**
     * Targeting circle that follows a player, whose colour briefly flashes from the configured
     * circle colour towards pulseColor after pulseGameTime.
     */
    private record BlastWaveCircle(
            Player player,
            float radius,
            long pulseGameTime,
            int pulseColor,
            StormArrowVisualManager.StormArrowRenderSettings settings
    ) implements StormArrowVisualRenderer.CircleVisual {

        @Override
        public Vec3 groundCenter(float partialTick) {
            // Interpolates between the player's f_1979x fields and the current coordinates by
            // partialTick, then lifts the centre 0.08 above the ground.
            return new Vec3(
                    Mth.m_14139_(partialTick, player.f_19790_, player.m_20185_()),
                    Mth.m_14139_(partialTick, player.f_19791_, player.m_20186_()) + 0.08D,
                    Mth.m_14139_(partialTick, player.f_19792_, player.m_20189_())
            );
        }

        @Override
        public int circleColor(long gameTime, float partialTick) {
            // Example: age 0.5 gives smoothStep(0.5) = 0.5 blend, ages 1 to 4 give full pulse
            // colour, and age 4.5 gives smoothStep(0.5) = 0.5 again; ages before the pulse or from
            // 5 on show the plain circle colour.
            float age = gameTime - pulseGameTime + partialTick;
            if (age < 0.0F || age >= CIRCLE_PULSE_TICKS) {
                return settings.circleColor();
            }
            float blend;
            if (age < CIRCLE_PULSE_FADE_TICKS) {
                blend = smoothStep(age / CIRCLE_PULSE_FADE_TICKS);
            } else {
                blend = smoothStep((CIRCLE_PULSE_TICKS - age) / CIRCLE_PULSE_FADE_TICKS);
            }
            return blendColor(settings.circleColor(), pulseColor, blend);
        }
    }

    /**
     * Clamps to 0..1 and applies 3t^2 - 2t^3, for example 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Mixes each 8-bit RGB channel separately; only bits 0..23 are packed back, so any alpha byte
     * in the inputs is dropped from the result.
     */
    private static int blendColor(int from, int to, float amount) {
        float blend = Mth.m_14036_(amount, 0.0F, 1.0F);
        int red = Mth.m_14143_(Mth.m_14179_(blend, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        int green = Mth.m_14143_(Mth.m_14179_(blend, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        int blue = Mth.m_14143_(Mth.m_14179_(blend, from & 0xFF, to & 0xFF));
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Stand-still missile for the preview screen: progress stays 0 and the impact point sits one
     * unit above the origin.
     */
    private record PreviewMissile(
            Vec3 origin,
            float scale,
            StormArrowVisualManager.StormArrowRenderSettings settings
    ) implements ArchonMissileRenderer.MissileVisual {

        @Override
        public Vec3 impact() {
            return origin.m_82520_(0.0D, 1.0D, 0.0D);
        }

        @Override
        public float progress(long gameTime, float partialTick) {
            return 0.0F;
        }
    }

    /**
     * Missile flying from origin along a cubic curve to its target; the end point is looked up
     * again on each use, so it follows a moving target.
     */
    private record ActiveBlastWaveMissile(
            int targetId,
            Vec3 origin,
            Vec3 fallbackTargetPoint,
            Vec3 controlOne,
            Vec3 controlTwo,
            long startGameTime,
            float scale,
            StormArrowVisualManager.StormArrowRenderSettings settings
    ) implements ArchonMissileRenderer.MissileVisual {

        /**
         * Uses the live entity when it still resolves to a living entity not flagged by m_146910_,
         * otherwise the point captured when the missile was created.
         */
        private Vec3 targetPoint() {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            Entity target = level == null ? null : level.m_6815_(targetId);
            if (target instanceof LivingEntity living && !living.m_146910_()) {
                return living.m_20182_().m_82520_(0.0D, Math.max(0.30D, living.m_20206_() * 0.48D), 0.0D);
            }
            return fallbackTargetPoint;
        }

        @Override
        public Vec3 impact() {
            // Impact is 0.42 below the aim point.
            return targetPoint().m_82492_(0.0D, 0.42D, 0.0D);
        }

        @Override
        public Vec3 positionAt(float progress) {
            // Cubic Bezier from origin through both control points to the target.
            float t = Mth.m_14036_(progress, 0.0F, 1.0F);
            double inverse = 1.0D - t;
            // At t = 0 the result is the origin and at t = 1 the current target point; at t = 0.5
            // the four weights are 0.125, 0.375, 0.375 and 0.125.
            return origin.m_82490_(inverse * inverse * inverse)
                    .m_82549_(controlOne.m_82490_(3.0D * inverse * inverse * t))
                    .m_82549_(controlTwo.m_82490_(3.0D * inverse * t * t))
                    .m_82549_(targetPoint().m_82490_(t * t * t));
        }

        private float age(long gameTime, float partialTick) {
            // Never negative, so a start time ahead of the current game time reads as age 0.
            return Math.max(0.0F, gameTime - startGameTime + partialTick);
        }

        @Override
        public float progress(long gameTime, float partialTick) {
            // Example: lifetime 20 and age 10.5 give progress 0.525; a lifetime of 0 or less is
            // treated as 1, so there is no division by zero.
            return Mth.m_14036_(
                    age(gameTime, partialTick) / Math.max(1.0F, settings.lifetimeTicks()),
                    0.0F,
                    1.0F
            );
        }
    }
}

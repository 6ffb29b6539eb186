/*
 * Each client tick end advances LocalAbilityState and resets the replacement of any disabled kind.
 * It then moves a local beam that was not renewed for the current game time into ENDING, keeps the
 * cast replacement sound going, and drops expired ENDING and REMOTE beams. Each frame after
 * particles, every beam is traced again from its caster, faded and drawn, and a preview beam is
 * added while a preview screen is open. LocalAbilityState drives the local maps through
 * putLocalBeam and removeLocalBeam, and refreshBeam feeds the remote map. clearAllState resets
 * this class and its helper classes together.
 */
package dev.syrelin.arcanebeam.beam;

import com.mojang.math.Matrix4f;

import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.sound.ArcaneBeamSoundController;

import iskallia.vault.network.message.AbilityActivityMessage;
import iskallia.vault.network.message.AbilityKnownOnesMessage;
import iskallia.vault.network.message.ServerboundAbilityKeyMessage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

/**
 * The public face of the Arcane and Rail beams: hands the hooks' calls on to {@link LocalAbilityState} and
 * {@link ArcaneParticleRouter}, holds the beams being cast (the local player's by kind, other players' by id, and
 * local beams that ended and are fading out) and draws them after the particles.
 */
public final class ArcaneBeamManager {
        /**
         * Holds at most one beam per kind. An entry whose lastSeenGameTime is behind the current
         * game time at tick end moves to ENDING.
         */
        private static final Map<BeamKind, ActiveBeam> LOCAL = new EnumMap<>(BeamKind.class);
        /**
         * Ended local beams keep their times until ActiveBeam.expired holds. For example, an
         * Arcane beam seen from 100 to 140 with a lifetime of 5 and a fade-out of 10 spans 55
         * ticks, so it is removed once the game time passes 155.
         */
        private static final Map<BeamKind, ActiveBeam> ENDING = new EnumMap<>(BeamKind.class);
        /**
         * Holds one beam per player id, so a new kind from the same player replaces the old one.
         */
        private static final Map<UUID, ActiveBeam> REMOTE = new HashMap<>();

        private ArcaneBeamManager() {
        }

        public static void onClientTick(TickEvent.ClientTickEvent event) {
                if (event.phase != TickEvent.Phase.END) {
                        return;
                }
                Minecraft minecraft = Minecraft.m_91087_();
                // Runs before the null check, so it also sees ticks with no level or player.
                LocalAbilityState.ensureClientContext(minecraft);
                if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
                        return;
                }
                long now = minecraft.f_91073_.m_46467_();
                LocalAbilityState.tick(minecraft, now);
                for (BeamKind kind : BeamKind.values()) {
                        if (!replacementEnabled(kind)) {
                                LocalAbilityState.resetReplacement(kind);
                        }
                        ActiveBeam beam = LOCAL.get(kind);
                        // Applies when nothing, including the tick call above, renewed the beam
                        // for this game time.
                        if (beam != null && beam.lastSeenGameTime() < now) {
                                removeLocalBeam(kind);
                        }
                        // Runs for every kind, also after a removal, so the beam passed in may be
                        // null.
                        ArcaneBeamSoundController.keepCastReplacement(minecraft, kind == BeamKind.RAIL, LOCAL.get(kind), now);
                }
                ENDING.values().removeIf(beam -> beam.expired(now));
                REMOTE.values().removeIf(beam -> beam.expired(now));
        }

        public static void onRenderLevelStage(RenderLevelStageEvent event) {
                Minecraft minecraft = Minecraft.m_91087_();
                ClientLevel level = minecraft.f_91073_;
                if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || level == null || minecraft.f_91074_ == null) {
                        return;
                }
                MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
                Matrix4f matrix = event.getPoseStack().m_85850_().m_85861_();
                Vec3 camera = event.getCamera().m_90583_();
                float partialTick = event.getPartialTick();
                long now = level.m_46467_();
                // Live and ending local beams are both traced from the local player every frame.
                for (Map<BeamKind, ActiveBeam> beams : List.of(LOCAL, ENDING)) {
                        for (ActiveBeam beam : beams.values()) {
                                BeamTrace trace = BeamTracer.trace(level, minecraft.f_91074_, beam.kind(), beam.settings(), partialTick);
                                // The last argument differs per beam: the kind's ordinal here, and
                                // the low bits of the player's id for remote beams.
                                BeamRenderer.draw(buffer, matrix, camera, BeamRenderer.fade(trace, beam, now, partialTick),
                                        now + partialTick, beam.kind().ordinal());
                        }
                }
                // A remote beam is drawn only while its player is in the level's player list;
                // otherwise it waits in REMOTE until it expires.
                for (AbstractClientPlayer player : level.m_6907_()) {
                        ActiveBeam beam = REMOTE.get(player.m_142081_());
                        if (beam != null) {
                                BeamTrace trace = BeamTracer.trace(level, player, beam.kind(), beam.settings(), partialTick);
                                BeamRenderer.draw(buffer, matrix, camera, BeamRenderer.fade(trace, beam, now, partialTick),
                                        now + partialTick, player.m_142081_().getLeastSignificantBits());
                        }
                }
                if (minecraft.f_91080_ instanceof PreviewScreenState screen && screen.previewKind() != null) {
                        BeamKind kind = screen.previewKind();
                        // The preview is traced with the kind's current settings and drawn without
                        // a fade.
                        BeamRenderer.draw(buffer, matrix, camera, BeamTracer.trace(level, minecraft.f_91074_, kind, kind.settings(), partialTick),
                                now + partialTick, kind.ordinal());
                }
                // Runs after every draw above, for the two render types BeamRenderer uses.
                buffer.m_109912_(BeamRenderer.ADDITIVE);
                buffer.m_109912_(BeamRenderer.SHADER_SAFE);
        }

        public static void syncLocalAbilityState(AbilityKnownOnesMessage message) {
                LocalAbilityState.syncLocalAbilityState(message);
        }

        public static void syncLocalAbilityActivity(AbilityActivityMessage message) {
                LocalAbilityState.syncLocalAbilityActivity(message);
        }

        public static void observeLocalQuickselect(String abilityId) {
                LocalAbilityState.observeLocalQuickselect(abilityId);
        }

        public static void observeLocalAbilityKey(ServerboundAbilityKeyMessage.Opcode opcode) {
                LocalAbilityState.observeLocalAbilityKey(opcode);
        }

        public static boolean handleArcaneParticle(boolean rail, double x, double y, double z,
                        double xSpeed, double ySpeed, double zSpeed) {
                return ArcaneParticleRouter.handleArcaneParticle(rail, x, y, z, xSpeed, ySpeed, zSpeed);
        }

        public static Vec3 resourcePackParticlePosition(boolean rail, double x, double y, double z) {
                return ArcaneParticleRouter.resourcePackParticlePosition(rail, x, y, z);
        }

        /** Cancels Vault's Arcane cast sound at the local player and plays the chosen replacement instead. */
        public static boolean handleArcaneCastSound(SoundInstance sound) {
                return handleCastSound(LocalAbilityState.handleArcaneCastSound(sound), BeamKind.ARCANE, sound);
        }

        /** Latches the local Rail beam on Vault's Rail cast sound; replaces the sound unless it is left as Vault's. */
        public static boolean handleRailCastSound(SoundInstance sound) {
                return handleCastSound(LocalAbilityState.handleRailCastSound(sound), BeamKind.RAIL, sound);
        }

        private static boolean handleCastSound(boolean replace, BeamKind kind, SoundInstance sound) {
                if (replace) {
                        // The replacement is played with the current local beam of the kind, which
                        // may be null. The return value tells the caller whether Vault's sound was
                        // replaced.
                        ArcaneBeamSoundController.playCastReplacement(Minecraft.m_91087_(), kind == BeamKind.RAIL, LOCAL.get(kind), sound);
                }
                return replace;
        }

        public static boolean shouldSuppressAbilityCooldownSound() {
                return LocalAbilityState.shouldSuppressAbilityCooldownSound();
        }

        public static boolean replacementEnabled(BeamKind kind) {
                // Reads the kind's settings on every call, so a change to the config applies on
                // the next tick.
                return kind.settings().enabled;
        }

        /** Whether Vault's Arcane particles are kept, re-aimed onto the beam and styled, instead of a drawn beam. */
        public static boolean usesResourcePackParticles(BeamKind kind, BeamSettings settings) {
                return kind == BeamKind.ARCANE && settings != null && settings.enabled && settings.resourcePackParticles;
        }

        public static void putLocalBeam(BeamKind kind, long firstSeenGameTime, long gameTime) {
                // Removing from ENDING first keeps a restarted beam from being drawn twice, as
                // both live and fading.
                ENDING.remove(kind);
                LOCAL.put(kind, new ActiveBeam(kind, kind.settings(), firstSeenGameTime, gameTime));
        }

        /** Ends the local beam of this kind; it fades out as its settings say. */
        public static void removeLocalBeam(BeamKind kind) {
                // Does nothing when no beam of the kind is live. Otherwise it overwrites any beam
                // of the kind that is still fading.
                ActiveBeam beam = LOCAL.remove(kind);
                if (beam != null) {
                        ENDING.put(kind, beam);
                }
        }

        public static ActiveBeam getLocalActiveBeam(BeamKind kind) {
                return LOCAL.get(kind);
        }

        public static ActiveBeam activeBeam(UUID playerId) {
                return REMOTE.get(playerId);
        }

        /** Starts or continues another player's beam, seen at {@code gameTime}. */
        public static void refreshBeam(UUID playerId, BeamKind kind, BeamSettings settings, long gameTime) {
                ActiveBeam existing = REMOTE.get(playerId);
                // The first-seen time carries over only for the same kind while the beam is
                // unexpired. For example, an Arcane beam seen from 100 and seen again at 120 keeps
                // 100, while a switch to Rail at 120 starts again at 120.
                boolean continuing = existing != null && existing.kind() == kind && !existing.expired(gameTime);
                REMOTE.put(playerId, new ActiveBeam(kind, settings, continuing ? existing.firstSeenGameTime() : gameTime, gameTime));
        }

        /**
         * All three maps are emptied; keepSelections is passed only to LocalAbilityState.reset.
         */
        public static void clearAllState(boolean keepSelections) {
                LOCAL.clear();
                ENDING.clear();
                REMOTE.clear();
                LocalAbilityState.reset(keepSelections);
                ArcaneParticleRouter.clear();
                BeamTracer.clear();
        }
}

/*
 * Attributes each clientbound arcane or rail particle to the player whose cast ray passes closest
 * to it. From that owner it decides whether vanilla drops the particle, copies it into a remote
 * profile particle, refreshes a remote beam, or moves a resource-pack particle onto the rendered
 * beam. Both public entry points call findParticleOwner, which reads a per-tick cache of every
 * player's ray. They also call mayClaimRemote, which stores the last game time each player and
 * kind was claimed. clear resets both of these shared states.
 */
package dev.syrelin.arcanebeam.beam;

import dev.syrelin.arcanebeam.beam.profile.PlayerBeamAssignments;
import dev.syrelin.arcanebeam.beam.profile.PlayerBeamProfileManager;
import dev.syrelin.arcanebeam.config.model.BeamSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Routes arcane and rail particles: attributes each particle to the player whose cast ray it
 * lies on, suppresses or forwards it, and re-aims resource-pack particles onto the owner's
 * beam.
 */
final class ArcaneParticleRouter {
        // Lateral offsets from the server ray larger than this are dropped when re-aiming.
        static final double REAIM_MAX_LATERAL = 1.5D;

        /**
         * Squared distance, compared against distanceToSqr results, so a particle must lie within
         * 0.6 blocks of a ray's closest point to be attributed.
         */
        private static final double MAX_PARTICLE_RAY_DISTANCE_SQR = 0.36D;
        /**
         * If the runner-up ray's squared distance is within this margin of the best, no owner is
         * chosen; e.g. best 0.10 and second 0.13 differ by 0.03, so the particle stays
         * unattributed.
         */
        private static final double OWNER_AMBIGUITY_MARGIN = 0.04D;
        /**
         * Distance along the ray, in blocks, within which a particle may start a new beam; remote
         * beams already running for that kind skip this limit.
         */
        private static final double REMOTE_ACQUIRE_DISTANCE = 3.0D;
        /**
         * A claim within 8 ticks of the previous accepted claim for the same player and kind needs
         * no fresh cast evidence.
         */
        private static final long REMOTE_CLAIM_GRACE_TICKS = 8L;

        private ArcaneParticleRouter() {}

        private record ClaimKey(UUID player, BeamKind kind) {}
        /**
         * Last accepted claim time per player and beam kind; only mayClaimRemote writes it and
         * only clear empties it.
         */
        private static final Map<ClaimKey, Long> remoteClaims = new HashMap<>();

        /**
         * Nulling rayCacheLevel makes the next playerRays call rebuild even for the same level and
         * tick.
         */
        static void clear() {
                remoteClaims.clear();
                rayCache.clear();
                rayCacheLevel = null;
                rayCacheGameTime = Long.MIN_VALUE;
        }

        /**
         * Dispatches clientbound arcane particle visuals, applying owner, range and evidence checks.
         *
         * @return whether the vanilla particle packet should be suppressed
         */
        static boolean handleArcaneParticle(boolean rail,
                        double x,
                        double y,
                        double z,
                        double xSpeed,
                        double ySpeed,
                        double zSpeed) {
                BeamKind kind = rail ? BeamKind.RAIL : BeamKind.ARCANE;
                Minecraft minecraft = Minecraft.m_91087_();
                LocalAbilityState.ensureClientContext(minecraft);
                // With no level or local player nothing can be attributed, so the packet is left
                // to vanilla.
                if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
                        return false;
                }

                Vec3 particlePosition = new Vec3(x, y, z);
                ParticleOwner owner = findParticleOwner(minecraft.f_91073_, particlePosition, kind);
                // The local player's own particle while the prism variant is selected always
                // passes to vanilla, before any suppression check.
                if (owner != null
                                && owner.player().m_142081_().equals(minecraft.f_91074_.m_142081_())
                                && LocalAbilityState.isLocalPrismSelected()) {
                        return false;
                }
                // Arcane particles that the local ability state marks for suppression are dropped
                // unless resource-pack particles are in use.
                if (kind == BeamKind.ARCANE
                                && !ArcaneBeamManager.usesResourcePackParticles(kind, kind.settings())
                                && LocalAbilityState.shouldSuppressArcaneParticle(
                                                minecraft.f_91074_.m_142081_(),
                                                owner == null ? null : owner.player().m_142081_(),
                                                minecraft.f_91073_.m_46467_(),
                                                particlePosition)) {
                        return true;
                }
                // Unattributed particles are left to vanilla; local particles may acquire the rail
                // beam, remote ones are turned into profile particles or refreshed beams.
                if (owner == null) {
                        // An unattributed particle can still be suppressed above, but nothing else
                        // handles it.
                        return false;
                }
                // Local owner: arcane particles pass; a rail particle within 3 blocks along the
                // ray may acquire the local rail beam while the rail state is armed or latched.
                if (owner.player().m_142081_().equals(minecraft.f_91074_.m_142081_())) {
                        if (kind == BeamKind.ARCANE) {
                                return false;
                        }
                        long gameTime = minecraft.f_91073_.m_46467_();
                        if (ArcaneBeamManager.replacementEnabled(kind)
                                        && owner.alongRay() <= REMOTE_ACQUIRE_DISTANCE
                                        && LocalAbilityState.isRailParticleArmedOrLatched(gameTime)) {
                                LocalAbilityState.acquireRailFromParticle(gameTime);
                        }
                        // The vanilla rail particle is suppressed only while a local rail beam is
                        // active, whether acquired just now or earlier.
                        return ArcaneBeamManager.getLocalActiveBeam(kind) != null;
                }

                // Remote owner: profile particle settings take precedence, so such particles are
                // copied to RemotePlayerParticleManager and no beam is refreshed.
                ResourceLocation profileId = PlayerBeamAssignments.profileFor(owner.player());
                PlayerBeamProfileManager.ParticleSettings particleSettings =
                                PlayerBeamProfileManager.particleSettings(profileId, kind);
                long now = minecraft.f_91073_.m_46467_();
                ActiveBeam existing = ArcaneBeamManager.activeBeam(owner.player().m_142081_());
                // An existing beam of the same kind lets this particle bypass both the acquire
                // distance and the evidence check.
                boolean continuing = existing != null && existing.kind() == kind;
                if (particleSettings != null) {
                        if (!mayClaimRemote(kind, owner.player(), now, false)) {
                                return false;
                        }
                        RemotePlayerParticleManager.addParticle(x, y, z, xSpeed, ySpeed, zSpeed,
                                        particleSettings);
                        return true;
                }
                BeamSettings settings = PlayerBeamProfileManager.settings(profileId, kind);
                // Resource-pack particle mode is re-aimed by resourcePackParticlePosition instead.
                if (settings == null || !settings.enabled
                                || ArcaneBeamManager.usesResourcePackParticles(kind, settings)) {
                        return false;
                }
                // For example, a particle 5 blocks along the ray with no existing beam stays
                // vanilla, since 5 exceeds 3.
                if (!continuing && owner.alongRay() > REMOTE_ACQUIRE_DISTANCE) {
                        return false;
                }
                if (!mayClaimRemote(kind, owner.player(), now, continuing)) {
                        return false;
                }
                ArcaneBeamManager.refreshBeam(owner.player().m_142081_(), kind, settings,
                                minecraft.f_91073_.m_46467_());
                return true;
        }

        /**
         * Grants a claim and records its time when the beam is continuing, the previous claim is
         * recent, or LocalAbilityState finds cast evidence at the owner's position.
         */
        private static boolean mayClaimRemote(BeamKind kind,
                        AbstractClientPlayer owner,
                        long gameTime,
                        boolean continuing) {
                ClaimKey key = new ClaimKey(owner.m_142081_(), kind);
                Long last = remoteClaims.get(key);
                // Requiring gameTime >= last keeps a clock that went backwards from counting as
                // recent; with last 100, time 108 is recent and 109 is not.
                boolean recent = last != null && gameTime >= last
                                && gameTime - last <= REMOTE_CLAIM_GRACE_TICKS;
                if (!continuing && !recent
                                && !LocalAbilityState.hasCastEvidence(kind, owner.m_20182_(), gameTime)) {
                        return false;
                }
                // Each accepted claim refreshes the timestamp, so a stream of particles at most 8
                // ticks apart keeps its claim.
                remoteClaims.put(key, gameTime);
                return true;
        }

        /**
         * Returns the re-aimed position for an arcane resource-pack particle, or {@code null} when
         * the particle is not handled here and should keep its original position.
         */
        static Vec3 resourcePackParticlePosition(boolean rail,
                        double x,
                        double y,
                        double z) {
                // Rail particles are never re-aimed; null keeps their original position.
                if (rail) {
                        return null;
                }
                Minecraft minecraft = Minecraft.m_91087_();
                LocalAbilityState.ensureClientContext(minecraft);
                ClientLevel level = minecraft.f_91073_;
                if (level == null || minecraft.f_91074_ == null) {
                        return null;
                }
                Vec3 particlePosition = new Vec3(x, y, z);
                ParticleOwner owner = findParticleOwner(level, particlePosition, BeamKind.ARCANE);
                LivingEntity caster;
                BeamSettings settings;
                // A remote owner must pass the claim check and is re-aimed with its assigned
                // profile's arcane settings.
                if (owner != null && !owner.player().m_142081_().equals(minecraft.f_91074_.m_142081_())) {
                        if (!mayClaimRemote(BeamKind.ARCANE, owner.player(),
                                        level.m_46467_(), false)) {
                                return null;
                        }
                        caster = owner.player();
                        settings = PlayerBeamProfileManager.settings(
                                        PlayerBeamAssignments.profileFor(owner.player()), BeamKind.ARCANE);
                } else {
                        // The local player counts as caster if it owns the particle, or if an
                        // unattributed particle is one LocalAbilityState would suppress for it.
                        boolean local = owner != null
                                        || LocalAbilityState.shouldSuppressArcaneParticle(
                                                        minecraft.f_91074_.m_142081_(), null,
                                                        level.m_46467_(), particlePosition);
                        if (!local || LocalAbilityState.isLocalPrismSelected()) {
                                return null;
                        }
                        caster = minecraft.f_91074_;
                        settings = BeamKind.ARCANE.settings();
                }
                // Outside resource-pack mode the particle keeps its position and
                // handleArcaneParticle deals with it.
                if (!ArcaneBeamManager.usesResourcePackParticles(BeamKind.ARCANE, settings)) {
                        return null;
                }
                return reaimParticle(level, caster, settings, particlePosition);
        }

        private static Vec3 reaimParticle(ClientLevel level, LivingEntity caster,
                        BeamSettings settings, Vec3 particle) {
                // serverStart and look describe the ray the server spawned along; newStart is
                // where the rendered beam starts under these settings; hitEnd is the crosshair hit
                // within maxRange, or null.
                Vec3 serverStart = BeamTracer.serverBeamStart(caster, 1.0F);
                Vec3 look = BeamTracer.resolveLookVector(caster.m_142081_(), caster, 1.0F);
                Vec3 newStart = BeamTracer.rawBeamStart(caster, 1.0F, settings);
                Vec3 hitEnd = BeamTracer.cachedCrosshairHit(level, caster, caster.m_20299_(1.0F),
                                look, settings.maxRange);
                // Style direction: towards the hit point, or the look vector when nothing was hit.
                ResourcePackParticleStyle.prepare(settings, hitEnd == null ? look : hitEnd.m_82546_(newStart));
                return reaim(serverStart, look, newStart, hitEnd, particle);
        }

        /**
         * Moves a particle from the server ray onto the beam from {@code newStart} to
         * {@code hitEnd}, keeping its fraction along the ray and its lateral offset (dropped when
         * larger than {@link #REAIM_MAX_LATERAL}). Without a usable ray the particle is only
         * translated by the start offset.
         */
        static Vec3 reaim(Vec3 serverStart, Vec3 look, Vec3 newStart,
                        Vec3 hitEnd, Vec3 particle) {
                // along is the particle's projection onto look from the server start; sideways is
                // what remains after subtracting that point on the ray.
                double along = particle.m_82546_(serverStart).m_82526_(look);
                Vec3 sideways = particle.m_82546_(serverStart.m_82549_(look.m_82490_(along)));
                double serverLength = hitEnd == null ? 0.0D : serverStart.m_82554_(hitEnd);
                // With no hit, or one under 0.5 blocks away, there is no length to scale by, so
                // the particle is only shifted by the start offset.
                if (serverLength < 0.5D) {
                        return particle.m_82549_(newStart.m_82546_(serverStart));
                }
                // Clamped to 0..1: along 6 on a 12-block ray gives 0.5, placing the particle
                // halfway from newStart to hitEnd; particles behind or beyond clamp to the ends.
                double fraction = Math.max(0.0D, Math.min(1.0D, along / serverLength));
                // Compared squared (2.25); a larger offset is zeroed, putting the particle on the
                // beam axis.
                if (sideways.m_82556_() > REAIM_MAX_LATERAL * REAIM_MAX_LATERAL) {
                        sideways = Vec3.f_82478_;
                }
                return newStart.m_82549_(hitEnd.m_82546_(newStart).m_82490_(fraction)).m_82549_(sideways);
        }

        private record PlayerRay(AbstractClientPlayer player, Vec3 start, Vec3 look) {}

        // Per-tick cache of every player's cast ray, shared by all particles of the same tick.
        private static final List<PlayerRay> rayCache = new ArrayList<>();
        /**
         * The cache is reused only while both the level and its game time match these.
         */
        private static ClientLevel rayCacheLevel;
        private static long rayCacheGameTime = Long.MIN_VALUE;

        private static List<PlayerRay> playerRays(ClientLevel level) {
                long gameTime = level.m_46467_();
                // Rebuilding once per tick lets every particle of that tick share one pass over
                // the level's players.
                if (rayCacheLevel != level || rayCacheGameTime != gameTime) {
                        rayCache.clear();
                        for (AbstractClientPlayer player : level.m_6907_()) {
                                rayCache.add(new PlayerRay(player,
                                                BeamTracer.serverBeamStart(player, 1.0F),
                                                BeamTracer.safeLookVector(player.m_142081_(),
                                                                player.m_20252_(1.0F),
                                                                player.m_20154_())));
                        }
                        rayCacheLevel = level;
                        rayCacheGameTime = gameTime;
                }
                return rayCache;
        }

        private static ParticleOwner findParticleOwner(ClientLevel level, Vec3 particlePosition,
                        BeamKind kind) {
                ParticleOwner best = null;
                // The runner-up distance is tracked only for the ambiguity test.
                double bestDistance = Double.MAX_VALUE;
                double secondBestDistance = Double.MAX_VALUE;
                // Rail particles are attributed over a longer range than arcane ones.
                double maxRange = kind == BeamKind.RAIL
                                ? 160.0D
                                : 64.0D;
                for (PlayerRay ray : playerRays(level)) {
                        AbstractClientPlayer player = ray.player();
                        Vec3 start = ray.start();
                        Vec3 look = ray.look();
                        Vec3 toParticle = particlePosition.m_82546_(start);
                        double alongRay = toParticle.m_82526_(look);
                        // Skips rays the particle is more than 0.5 blocks behind or more than 1
                        // block past maxRange; an arcane particle at 65.5 along is skipped, since
                        // the limit is 65.
                        if (alongRay < -0.5D || alongRay > maxRange + 1.0D) {
                                continue;
                        }
                        Vec3 closestPoint = start.m_82549_(look.m_82490_(alongRay));
                        double distance = closestPoint.m_82557_(particlePosition);
                        // A distance equal to the best falls to the else branch, making the margin
                        // zero and the result ambiguous.
                        if (distance < bestDistance) {
                                secondBestDistance = bestDistance;
                                bestDistance = distance;
                                best = new ParticleOwner(player, alongRay);
                        } else if (distance < secondBestDistance) {
                                secondBestDistance = distance;
                        }
                }
                if (best == null || bestDistance > MAX_PARTICLE_RAY_DISTANCE_SQR) {
                        return null;
                }
                // A runner-up below MAX_VALUE means a second player's ray was in range.
                if (secondBestDistance < Double.MAX_VALUE
                                && secondBestDistance - bestDistance < OWNER_AMBIGUITY_MARGIN) {
                        return null;
                }
                return best;
        }
}

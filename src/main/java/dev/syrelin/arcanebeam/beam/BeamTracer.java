package dev.syrelin.arcanebeam.beam;

import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.StartHand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Works out where a caster's beam starts (Vault's ray, or the chosen hand) and where it ends. */
final class BeamTracer {
        private static final Vec3 FALLBACK_LOOK = new Vec3(0.0D, 0.0D, 1.0D);
        private static final Map<UUID, Vec3> LAST_LOOK = new HashMap<>();
        private static final Map<HitKey, Optional<Vec3>> HITS = new HashMap<>();
        private static ClientLevel hitLevel;
        private static long hitGameTime = Long.MIN_VALUE;

        private BeamTracer() {
        }

        private record HitKey(UUID caster, double range) {
        }

        /** Where Vault's own beam and its particles start: the caster's eyes. */
        static Vec3 serverBeamStart(LivingEntity caster, float partialTick) {
                return caster.m_20299_(partialTick);
        }

        /** The unit look vector, else the fallback, else the caster's last good look. */
        static Vec3 safeLookVector(UUID casterId, Vec3 look, Vec3 fallback) {
                for (Vec3 candidate : new Vec3[]{look, fallback}) {
                        if (candidate != null && Double.isFinite(candidate.m_82556_()) && candidate.m_82556_() > 1.0E-6D) {
                                Vec3 unit = candidate.m_82541_();
                                LAST_LOOK.put(casterId, unit);
                                return unit;
                        }
                }
                return LAST_LOOK.getOrDefault(casterId, FALLBACK_LOOK);
        }

        static Vec3 resolveLookVector(UUID casterId, LivingEntity caster, float partialTick) {
                return safeLookVector(casterId, caster.m_20252_(partialTick), caster.m_20154_());
        }

        /** The eyes moved by the start offsets: X to the chosen hand's side, Y up, Z forward. */
        static Vec3 rawBeamStart(LivingEntity caster, float partialTick, BeamSettings settings) {
                Vec3 forward = resolveLookVector(caster.m_142081_(), caster, partialTick);
                double yaw = Math.toRadians(caster.m_146908_());
                Vec3 right = new Vec3(-Math.cos(yaw), 0.0D, -Math.sin(yaw));
                Vec3 up = right.m_82537_(forward);
                double side = StartHand.MAIN_HAND.id.equals(settings.startHand) ? 1.0D : -1.0D;
                return caster.m_20299_(partialTick)
                        .m_82549_(right.m_82490_(settings.startOffsetX * side))
                        .m_82549_(up.m_82490_(settings.startOffsetY))
                        .m_82549_(forward.m_82490_(settings.startOffsetZ));
        }

        /** The first block the crosshair ray hits within range, or null; cached per caster and tick. */
        static Vec3 cachedCrosshairHit(ClientLevel level, LivingEntity caster, Vec3 eye, Vec3 look, double range) {
                if (hitLevel != level || hitGameTime != level.m_46467_()) {
                        HITS.clear();
                        hitLevel = level;
                        hitGameTime = level.m_46467_();
                }
                return HITS.computeIfAbsent(new HitKey(caster.m_142081_(), range), key -> {
                        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(range)),
                                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
                        return hit.m_6662_() == HitResult.Type.MISS ? Optional.empty() : Optional.of(hit.m_82450_());
                }).orElse(null);
        }

        /** The caster's beam from the chosen hand to the crosshair hit, or to the end of its range. */
        static BeamTrace trace(ClientLevel level, LivingEntity caster, BeamKind kind, BeamSettings settings, float partialTick) {
                Vec3 eye = caster.m_20299_(partialTick);
                Vec3 look = resolveLookVector(caster.m_142081_(), caster, partialTick);
                Vec3 hit = cachedCrosshairHit(level, caster, eye, look, settings.maxRange);
                Vec3 start = rawBeamStart(caster, partialTick, settings);
                Vec3 end = hit != null ? hit : eye.m_82549_(look.m_82490_(settings.maxRange));
                return new BeamTrace(kind, settings, start, end, end.m_82546_(start).m_82541_(), 1.0F, 1.0F, 1.0F);
        }

        static void clear() {
                LAST_LOOK.clear();
                HITS.clear();
                hitLevel = null;
        }
}

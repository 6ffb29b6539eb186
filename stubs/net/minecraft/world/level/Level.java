/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.world.level.Level, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A plain level: game time, entities by id, block states and block entities, all settable. */
public abstract class Level {
    public static final BlockState AIR = new Block(new ResourceLocation("minecraft", "air")).defaultState();

    public final boolean f_46443_;
    public long gameTime;
    public ResourceKey<Level> dimension = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public final Map<Integer, Entity> entities = new HashMap<>();
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Chunks (x, z) that are not loaded; everything else is. */
    public final Set<List<Integer>> unloadedChunks = new HashSet<>();
    /** Particles added through addParticle: options, position and speed. */
    public final List<AddedParticle> addedParticles = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** Whether the chunk holding the position is loaded. */
    public boolean m_46805_(BlockPos pos) {
        return !unloadedChunks.contains(List.of(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), AIR);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
    }

    /** Walks the ray in small steps; every block other than air is a full cube. A miss ends at the ray's end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to.m_82546_(context.from);
        double[] o = {context.from.f_82479_, context.from.f_82480_, context.from.f_82481_};
        double[] d = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        int steps = (int) Math.ceil(delta.m_82553_() * 16.0D) + 1;
        for (int i = 0; i <= steps; i++) {
            Vec3 point = context.from.m_82549_(delta.m_82490_((double) i / steps));
            BlockPos pos = new BlockPos(point.f_82479_, point.f_82480_, point.f_82481_);
            if (m_8055_(pos) != AIR) {
                int[] b = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
                double t = 0.0D;
                for (int a = 0; a < 3; a++) {
                    if (d[a] != 0.0D) {
                        t = Math.max(t, ((d[a] > 0.0D ? b[a] : b[a] + 1) - o[a]) / d[a]);
                    }
                }
                return new BlockHitResult(context.from.m_82549_(delta.m_82490_(t)), pos);
            }
        }
        return BlockHitResult.miss(context.to);
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z,
                        double xSpeed, double ySpeed, double zSpeed) {
        addedParticles.add(new AddedParticle(options, x, y, z, xSpeed, ySpeed, zSpeed));
    }

    public record AddedParticle(ParticleOptions options, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
    }
}

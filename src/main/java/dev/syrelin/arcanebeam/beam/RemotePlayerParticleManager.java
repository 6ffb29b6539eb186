/*
 * Simulates and draws its own pool of textured quad particles, apart from the game's particle
 * engine. addParticle queues particles into one static deque, onClientTick advances each at the
 * end of a client tick and drops those past their lifetime, and onRenderLevelStage draws the
 * survivors once the vanilla particle stage has run. Drawing groups particles by a render type
 * cached per texture, so each type's buffer is opened once per frame. All state is static and
 * shared by these entry points, and the pool is emptied whenever no client level exists.
 */
package dev.syrelin.arcanebeam.beam;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;

import dev.syrelin.arcanebeam.beam.profile.PlayerBeamProfileManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

public final class RemotePlayerParticleManager
{
    private static final int FULLBRIGHT = 0x00F000F0;
    /**
     * Hard cap on the pool; addParticle evicts the oldest particle to stay within it.
     */
    private static final int MAX_PARTICLES = 4096;
    private static final Deque<RemoteParticle> PARTICLES = new ArrayDeque<>();
    /**
     * One render type per texture, created on first use and kept for later frames.
     */
    private static final Map<ResourceLocation, RenderType> RENDER_TYPES = new HashMap<>();
    /**
     * Insertion order is kept, so batches draw in the order their render types were first seen;
     * lists are reused and cleared each frame instead of removed.
     */
    private static final Map<RenderType, List<RemoteParticle>> BUCKETS = new LinkedHashMap<>();
    /**
     * Scratch position shared by every light lookup; worldLight overwrites it before each read.
     */
    private static final BlockPos.MutableBlockPos LIGHT_POS = new BlockPos.MutableBlockPos();
    private static final Random RANDOM = new Random();

    private RemotePlayerParticleManager()
    {
    }

    public static void addParticle(double x, double y, double z, double xSpeed, double ySpeed,
                                   double zSpeed, PlayerBeamProfileManager.ParticleSettings settings)
    {
        // At capacity the oldest particle goes first, so the deque never exceeds 4096 entries.
        if (PARTICLES.size() >= MAX_PARTICLES)
        {
            PARTICLES.removeFirst();
        }
        PARTICLES.addLast(new RemoteParticle(x, y, z, xSpeed, ySpeed, zSpeed, settings));
    }

    public static void clear()
    {
        PARTICLES.clear();
    }

    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Only the end phase runs, so each particle advances once per client tick.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        // Without a level there is nothing to draw into, so every pending particle is discarded.
        if (Minecraft.m_91087_().f_91073_ == null)
        {
            PARTICLES.clear();
            return;
        }

        // The iterator lets expired particles be removed during the pass without a
        // concurrent-modification error.
        Iterator<RemoteParticle> iterator = PARTICLES.iterator();
        while (iterator.hasNext())
        {
            RemoteParticle particle = iterator.next();
            if (!particle.tick())
            {
                iterator.remove();
            }
        }
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event)
    {
        // Nothing is drawn at other stages or when the pool is empty.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || PARTICLES.isEmpty())
        {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPosition = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();

        // Group particles by texture render type so each batch is drawn once.
        for (List<RemoteParticle> bucket : BUCKETS.values())
        {
            // Lists are emptied but their keys stay, so a type with no particles this frame is
            // skipped below.
            bucket.clear();
        }
        for (RemoteParticle particle : PARTICLES)
        {
            RenderType renderType = RENDER_TYPES.computeIfAbsent(particle.texture, RenderType::m_110473_);
            BUCKETS.computeIfAbsent(renderType, type -> new ArrayList<>()).add(particle);
        }

        for (Map.Entry<RenderType, List<RemoteParticle>> entry : BUCKETS.entrySet())
        {
            if (entry.getValue().isEmpty())
            {
                continue;
            }

            // A consumer is fetched once per render type and every particle in that bucket writes
            // into it.
            VertexConsumer builder = buffer.m_6299_(entry.getKey());
            for (RemoteParticle particle : entry.getValue())
            {
                renderParticle(poseStack, builder, event, cameraPosition, particle, partialTick);
            }
            buffer.m_109912_(entry.getKey());
        }
    }

    private static void renderParticle(PoseStack poseStack, VertexConsumer builder,
                                       RenderLevelStageEvent event, Vec3 cameraPosition,
                                       RemoteParticle particle, float partialTick)
    {
        // Progress runs 0 to 1 over the lifetime; with lifetime 20, age 10 and partial tick 0.5 it
        // is 0.525, giving a half-size factor of about 0.862 and an alpha factor of about 0.724,
        // so size ends at half and alpha at zero.
        float progress = Mth.m_14036_((particle.age + partialTick) / particle.settings.lifetimeTicks(), 0.0F, 1.0F);
        float halfSize = particle.settings.size() * (1.0F - progress * progress * 0.5F);
        float alpha = particle.settings.alpha() * (1.0F - progress * progress);

        // Position is blended between the last two ticks by the partial tick so motion stays
        // smooth between ticks.
        double worldX = Mth.m_14139_(partialTick, particle.previousX, particle.x);
        double worldY = Mth.m_14139_(partialTick, particle.previousY, particle.y);
        double worldZ = Mth.m_14139_(partialTick, particle.previousZ, particle.z);
        // Offsets are taken relative to the camera position before being applied as the
        // translation below.
        double x = worldX - cameraPosition.f_82479_;
        double y = worldY - cameraPosition.f_82480_;
        double z = worldZ - cameraPosition.f_82481_;

        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_85845_(event.getCamera().m_90591_());
        PoseStack.Pose pose = poseStack.m_85850_();
        // Fullbright settings skip the world lookup; otherwise light is sampled at the
        // interpolated position.
        int light = particle.settings.fullbright() ? FULLBRIGHT : worldLight(worldX, worldY, worldZ);
        // Four corners of a square of side twice halfSize, going bottom-left, bottom-right,
        // top-right, top-left; v is 1 on the bottom edge and 0 on the top.
        addVertex(pose, builder, -halfSize, -halfSize, 0.0F, 1.0F, alpha, light);
        addVertex(pose, builder, halfSize, -halfSize, 1.0F, 1.0F, alpha, light);
        addVertex(pose, builder, halfSize, halfSize, 1.0F, 0.0F, alpha, light);
        addVertex(pose, builder, -halfSize, halfSize, 0.0F, 0.0F, alpha, light);
        poseStack.m_85849_();
    }

    private static int worldLight(double x, double y, double z)
    {
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null)
        {
            return FULLBRIGHT;
        }
        LIGHT_POS.m_122169_(x, y, z);
        return LevelRenderer.m_109541_(level, LIGHT_POS);
    }

    private static void addVertex(PoseStack.Pose pose, VertexConsumer builder, float x, float y,
                                  float u, float v, float alpha, int packedLight)
    {
        Matrix4f matrix = pose.m_85861_();
        Matrix3f normal = pose.m_85864_();
        // Every vertex gets white colour with the fade alpha, the same packed light, and one fixed
        // normal vector.
        builder.m_85982_(matrix, x, y, 0.0F)
                .m_85950_(1.0F, 1.0F, 1.0F, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_85977_(normal, Vector3f.f_122227_.m_122239_(),
                        Vector3f.f_122227_.m_122260_(), Vector3f.f_122227_.m_122269_())
                .m_5752_();
    }

    /**
     * Per-particle motion state; the previous coordinates exist only for render interpolation.
     */
    private static final class RemoteParticle
    {
        private final PlayerBeamProfileManager.ParticleSettings settings;
        private final ResourceLocation texture;
        private double previousX;
        private double previousY;
        private double previousZ;
        private double x;
        private double y;
        private double z;
        private double xSpeed;
        private double ySpeed;
        private double zSpeed;
        private int age;

        private RemoteParticle(double x, double y, double z, double xSpeed, double ySpeed,
                               double zSpeed, PlayerBeamProfileManager.ParticleSettings settings)
        {
            this.settings = settings;
            // The texture is picked once here, so a particle keeps one render type for its whole
            // life.
            this.texture = settings.chooseTexture(RANDOM);
            this.x = x;
            // Previous equals current at spawn, so the first frame draws at the spawn point rather
            // than blending from elsewhere.
            this.previousX = x;
            this.y = y;
            this.previousY = y;
            this.z = z;
            this.previousZ = z;
            this.xSpeed = xSpeed;
            this.ySpeed = ySpeed;
            this.zSpeed = zSpeed;
        }

        private boolean tick()
        {
            // The position is saved before moving so rendering can blend from it during the next
            // tick.
            this.previousX = this.x;
            this.previousY = this.y;
            this.previousZ = this.z;
            this.x += this.xSpeed;
            this.y += this.ySpeed;
            this.z += this.zSpeed;
            // Simple per-tick drag.
            this.xSpeed *= 0.96;
            // After 10 ticks speed is about 0.665 of its start value (0.96 to the tenth power).
            this.ySpeed *= 0.96;
            this.zSpeed *= 0.96;
            ++this.age;
            // With a lifetime of 20 the particle is removed on its 20th tick, so ages 0 to 19 are
            // rendered.
            return this.age < this.settings.lifetimeTicks();
        }
    }
}

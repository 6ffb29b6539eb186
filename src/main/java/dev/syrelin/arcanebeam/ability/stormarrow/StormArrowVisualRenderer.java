/*
 * Draws Storm Arrow targeting rings and falling blaster bolts from lists the caller supplies each
 * frame, then ends the batches. Each visual gets a Brush, which picks a render type from its
 * settings, samples light at a world position and writes camera-relative quads. Render types are
 * cached by feature and mode in an insertion-ordered map that endBatches walks, so it flushes
 * every type any Brush has opened. Timing comes from the client level's game time, so a level must
 * be loaded whenever render or gameTime runs.
 */
package dev.syrelin.arcanebeam.ability.stormarrow;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.ability.stormarrow.StormArrowVisualManager.StormArrowRenderSettings;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;
import dev.syrelin.arcanebeam.util.ColorChannels;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Draws targeting circles and blaster bolts as camera-relative translucent quads; the missile renderer
 * draws with the same render types and brush.
 */
public final class StormArrowVisualRenderer extends RenderType {
    private static final ResourceLocation WHITE_TEXTURE = new ResourceLocation(ArcaneBeam.MOD_ID, ArcaneBeamIds.WHITE_TEXTURE_PATH);
    /**
     * Filled by type() per feature and mode, e.g. "storm_arrow_lit"; endBatches ends every entry
     * in insertion order.
     */
    private static final Map<String, RenderType> TYPES = new LinkedHashMap<>();
    /**
     * Each of the 48 segments covers 7.5 degrees of the ring.
     */
    private static final int CIRCLE_SEGMENTS = 48;
    // 15728880 is the packed full-bright light value
    private static final int FULL_BRIGHT = 15728880;

    private StormArrowVisualRenderer(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                     boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    public static void render(PoseStack poseStack, Vec3 camera, float partialTick,
                              List<? extends CircleVisual> circles, List<Bolt> bolts) {
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        // Read once, so every visual in the frame uses the same time.
        long now = gameTime();
        for (CircleVisual circle : circles) {
            Vec3 world = circle.groundCenter(partialTick);
            StormArrowRenderSettings settings = circle.settings();
            // The brush samples light at the circle's world position, not the camera-relative one.
            Brush brush = new Brush(poseStack, buffer, "storm_arrow", settings, world);
            Vec3 center = world.m_82546_(camera);
            int color = circle.circleColor(now, partialTick);
            // A band circleThickness wide, centred on the radius, its inner edge floored at 0;
            // e.g. radius 3, thickness 0.5 gives 2.75 to 3.25.
            double inner = Math.max(0.0F, circle.radius() - settings.circleThickness() / 2.0F);
            double outer = circle.radius() + settings.circleThickness() / 2.0F;
            for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
                double a = Math.PI * 2.0D * i / CIRCLE_SEGMENTS;
                double b = Math.PI * 2.0D * (i + 1) / CIRCLE_SEGMENTS;
                brush.quad(center.m_82520_(Math.cos(a) * inner, 0.0D, Math.sin(a) * inner),
                        center.m_82520_(Math.cos(a) * outer, 0.0D, Math.sin(a) * outer),
                        center.m_82520_(Math.cos(b) * outer, 0.0D, Math.sin(b) * outer),
                        center.m_82520_(Math.cos(b) * inner, 0.0D, Math.sin(b) * inner),
                        color, settings.circleAlpha());
            }
        }
        for (Bolt bolt : bolts) {
            StormArrowRenderSettings settings = bolt.settings();
            // Ticks since start plus the partial tick, over a lifetime floored at 1; e.g. start
            // 100, now 105, partial 0.5, lifetime 10 gives 0.55. Bolts not yet started or already
            // done are skipped.
            float progress = (now - bolt.startGameTime() + partialTick) / Math.max(1, settings.lifetimeTicks());
            if (progress < 0.0F || progress >= 1.0F) {
                continue;
            }
            // The bolt, segmentLength long, runs down from the top and into the target.
            double length = Math.max(0.01D, bolt.top().m_82554_(bolt.impact()));
            // Travel runs from 0 to length + segmentLength, so the segment's tail also reaches the
            // impact by the end; the 0.01 floor on length keeps the fractions below finite.
            double travel = progress * (length + settings.segmentLength());
            Vec3 top = bolt.top().m_82546_(camera);
            Vec3 impact = bolt.impact().m_82546_(camera);
            Brush brush = new Brush(poseStack, buffer, "storm_arrow", settings, bolt.impact());
            // The segment spans from travel - segmentLength to travel, both clamped to the bolt
            // and taken as fractions of length; the eye is the origin because positions are
            // camera-relative.
            blaster(brush, top.m_165921_(impact, Math.max(0.0D, travel - settings.segmentLength()) / length),
                    top.m_165921_(impact, Math.min(length, travel) / length), Vec3.f_82478_, settings, 1.0F, 1.0F);
            // Once the head is past the impact, the flash fades as the tail arrives: length 10,
            // segment 2, travel 11 gives alpha 0.5.
            if (travel > length && settings.impactFlashEnabled()) {
                brush.flash(impact, settings.impactFlashSize(), bolt.flashColor(),
                        (float) ((length + settings.segmentLength() - travel) / settings.segmentLength()));
            }
        }
        endBatches(buffer);
    }

    /** One blaster stroke: the outer glow and its core, facing the eye. */
    public static void blaster(Brush brush, Vec3 from, Vec3 to, Vec3 eye, StormArrowRenderSettings settings,
                               float scale, float fade) {
        // The core is a ribbon 40% as wide, drawn over the glow with the same alpha.
        float width = settings.blasterWidth() * scale;
        brush.ribbon(from, to, eye, width, settings.blasterColor(), settings.blasterAlpha() * fade);
        brush.ribbon(from, to, eye, width * 0.4F, settings.coreColor(), settings.blasterAlpha() * fade);
    }

    /**
     * Call after the quads are written; it ends every type cached so far, whether used this frame
     * or not.
     */
    public static void endBatches(MultiBufferSource.BufferSource buffer) {
        for (RenderType type : TYPES.values()) {
            buffer.m_109912_(type);
        }
    }

    public static long gameTime() {
        // Requires the client level to be present.
        return Minecraft.m_91087_().f_91073_.m_46467_();
    }

    /** Shader compatibility draws with the beacon beam shader, fullbright without light, otherwise lit. */
    private static RenderType type(String feature, StormArrowRenderSettings settings) {
        // Shader compatibility overrides fullbright: it gives "beam", otherwise fullbright gives
        // "unlit", otherwise "lit".
        String mode = settings.shaderCompatibility() ? "beam" : settings.fullbright() ? "unlit" : "lit";
        return TYPES.computeIfAbsent(feature + "_" + mode, name -> {
            CompositeState.CompositeStateBuilder state = CompositeState.m_110628_()
                    .m_173292_(mode.equals("beam") ? f_173068_ : mode.equals("lit") ? f_173108_ : f_173101_)
                    .m_173290_(new TextureStateShard(WHITE_TEXTURE, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_);
            // Only the lit mode adds the f_110152_ shard.
            if (mode.equals("lit")) {
                state.m_110671_(f_110152_);
            }
            // Only unlit uses the format without light and normal; beam and lit use the one Brush
            // fills with them.
            return m_173215_(ArcaneBeamIds.RENDER_TYPE_PREFIX + name,
                    mode.equals("unlit") ? DefaultVertexFormat.f_85818_ : DefaultVertexFormat.f_85811_,
                    VertexFormat.Mode.QUADS, 256, false, true, state.m_110691_(false));
        });
    }

    /** Quads of one visual, in one render type, lit at one world position. */
    public static final class Brush {
        private final VertexConsumer consumer;
        private final Matrix4f pose;
        private final Matrix3f normal;
        /**
         * False only in the unlit mode, matching that mode's vertex format.
         */
        private final boolean block;
        private final int light;

        public Brush(PoseStack poseStack, MultiBufferSource buffer, String feature,
                     StormArrowRenderSettings settings, Vec3 world) {
            this.consumer = buffer.m_6299_(type(feature, settings));
            this.pose = poseStack.m_85850_().m_85861_();
            this.normal = poseStack.m_85850_().m_85864_();
            this.block = !settings.fullbright() || settings.shaderCompatibility();
            // Fullbright uses the packed maximum; otherwise light is sampled once at the block
            // holding world and shared by all of this brush's quads.
            this.light = settings.fullbright() ? FULL_BRIGHT
                    : LevelRenderer.m_109541_(Minecraft.m_91087_().f_91073_,
                            new BlockPos(world.f_82479_, world.f_82480_, world.f_82481_));
        }

        /**
         * Corners get UVs 0,0, 0,1, 1,1 and 1,0 in drawing order.
         */
        public void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int rgb, float alpha) {
            vertex(a, rgb, alpha, 0.0F, 0.0F);
            vertex(b, rgb, alpha, 0.0F, 1.0F);
            vertex(c, rgb, alpha, 1.0F, 1.0F);
            vertex(d, rgb, alpha, 1.0F, 0.0F);
        }

        /** A strip from one point to another, turned to face the eye. */
        public void ribbon(Vec3 from, Vec3 to, Vec3 eye, float width, int rgb, float alpha) {
            // The cross product of the stroke and the line to the eye is perpendicular to both, so
            // the strip faces the eye; when they are parallel it is near zero and a fixed x-axis
            // side is used instead. Half the width goes on each side.
            Vec3 side = to.m_82546_(from).m_82537_(eye.m_82546_(from));
            side = side.m_82556_() < 1.0E-8D ? new Vec3(width / 2.0F, 0.0D, 0.0D) : side.m_82541_().m_82490_(width / 2.0F);
            quad(from.m_82546_(side), from.m_82549_(side), to.m_82549_(side), to.m_82546_(side), rgb, alpha);
        }

        /** Three crossed squares around a point. */
        public void flash(Vec3 at, float size, int rgb, float alpha) {
            // Squares in the xy, yz and xz planes, each size across and centred on the point.
            double h = size / 2.0F;
            quad(at.m_82520_(-h, -h, 0.0D), at.m_82520_(h, -h, 0.0D), at.m_82520_(h, h, 0.0D), at.m_82520_(-h, h, 0.0D), rgb, alpha);
            quad(at.m_82520_(0.0D, -h, -h), at.m_82520_(0.0D, -h, h), at.m_82520_(0.0D, h, h), at.m_82520_(0.0D, h, -h), rgb, alpha);
            quad(at.m_82520_(-h, 0.0D, -h), at.m_82520_(h, 0.0D, -h), at.m_82520_(h, 0.0D, h), at.m_82520_(-h, 0.0D, h), rgb, alpha);
        }

        private void vertex(Vec3 p, int rgb, float alpha, float u, float v) {
            VertexConsumer vertex = consumer.m_85982_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                    .m_85950_(ColorChannels.red(rgb), ColorChannels.green(rgb), ColorChannels.blue(rgb), alpha)
                    .m_7421_(u, v);
            if (block) {
                // The unlit vertex format carries no light or normal.
                vertex.m_85969_(light).m_85977_(normal, 0.0F, 1.0F, 0.0F);
            }
            vertex.m_5752_();
        }
    }

    /**
     * What render needs from a targeting circle: a ground centre at the partial tick, a colour
     * that may change with game time, a radius and its settings.
     */
    public interface CircleVisual {
        Vec3 groundCenter(float partialTick);

        int circleColor(long gameTime, float partialTick);

        float radius();

        StormArrowRenderSettings settings();
    }

    /** A bolt striking from top to impact, started at a game time; flashColor tints its impact flash. */
    public record Bolt(Vec3 top, Vec3 impact, long startGameTime, StormArrowRenderSettings settings, int flashColor) {
    }
}

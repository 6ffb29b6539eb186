/*
 * Builds an altar's infusion visual from three timed stages: corner beams rise from four points
 * around the altar, then bend in toward one apex above its centre, then a centre column and a
 * turning glow column grow. render turns the elapsed ticks into each stage's progress with stage.
 * It then passes camera-relative positions to column and tube, which write quads vertex by vertex
 * into the client's shared buffer source. Render types are built on first use, cached per part and
 * shader mode, and each part's batch is ended right after its quads are written.
 */
package dev.syrelin.arcanebeam.ability.altar;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.config.model.VaultAltarSettings;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;
import dev.syrelin.arcanebeam.util.ColorChannels;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws an altar's corner beams, centre beam and glow as tapered translucent tubes.
 */
final class VaultAltarBeamRenderer extends RenderType {
    /**
     * One texture shared by every part; each vertex samples it at UV 0,0.
     */
    private static final ResourceLocation WHITE_TEXTURE =
            new ResourceLocation(ArcaneBeam.MOD_ID, ArcaneBeamIds.WHITE_TEXTURE_PATH);
    /**
     * Render types keyed by part name plus the compat flag, filled by type() on first use and
     * never cleared.
     */
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private static final int FULL_BRIGHT = 15728880;
    private static final float TAU = (float) (Math.PI * 2.0D);
    /**
     * Sign pairs for the four diagonal corners; times cornerOriginRadius * 0.7071 they put each
     * beam on a diagonal at that radius from the centre, e.g. radius 2 gives offsets of about
     * 1.414 on x and z.
     */
    private static final float[][] CORNERS = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    /**
     * Extending RenderType lets the static code below use its members such as CompositeState,
     * f_173068_ and m_173215_ without qualification; the constructor only passes its arguments on.
     */
    private VaultAltarBeamRenderer(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                   boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState,
                                   Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Draws one altar's beams at the given animation stage.
     *
     * @param base     the top centre of the altar block, in world coordinates
     * @param elapsed  infusion ticks, with partial tick
     * @param seconds  client time in seconds, for the glow's turn
     */
    static void render(PoseStack poseStack, Vec3 camera, Vec3 base, float elapsed, float seconds,
                       VaultAltarSettings s, boolean compat) {
        // The stages run back to back: with 20 vertical, 10 converge and 30 grow ticks, rise
        // covers ticks 0 to 20, converge 20 to 30 and grow 30 to 60.
        float rise = stage(elapsed, 0, s.cornerVerticalTicks);
        float converge = stage(elapsed, s.cornerVerticalTicks, s.cornerConvergeTicks);
        float grow = stage(elapsed, s.cornerVerticalTicks + s.cornerConvergeTicks, s.centerGrowTicks);
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        Matrix4f pose = poseStack.m_85850_().m_85861_();
        // Positions are made camera-relative before narrowing to float, so large world coordinates
        // keep their precision.
        float x = (float) (base.f_82479_ - camera.f_82479_);
        float y = (float) (base.f_82480_ - camera.f_82480_);
        float z = (float) (base.f_82481_ - camera.f_82481_);

        RenderType corner = type("altar_corner", compat);
        VertexConsumer vc = buffer.m_6299_(corner);
        // All four corner beams converge on this point straight above the altar centre.
        float apexY = y + s.centerHeight;
        for (float[] c : CORNERS) {
            float fx = x + c[0] * s.cornerOriginRadius * 0.7071F;
            float fz = z + c[1] * s.cornerOriginRadius * 0.7071F;
            float topY = y + s.cornerOriginHeight;
            // First segment: vertical, its top climbing from y toward topY as rise grows; at rise
            // 0 both ends meet and tube draws nothing.
            tube(vc, pose, compat, 4, 0.0F, fx, y, fz, fx, Mth.m_14179_(rise, y, topY), fz,
                    s.cornerRadius, s.cornerRadius, s.cornerColors[0], s.cornerColors[1],
                    s.cornerOpacity, s.cornerOpacity);
            // Second segment exists only once converging starts, running from the corner top
            // toward the apex and keeping the second corner colour at both ends.
            if (converge > 0.0F) {
                tube(vc, pose, compat, 4, 0.0F, fx, topY, fz, Mth.m_14179_(converge, fx, x),
                        Mth.m_14179_(converge, topY, apexY), Mth.m_14179_(converge, fz, z),
                        s.cornerRadius, s.cornerRadius, s.cornerColors[1], s.cornerColors[1],
                        s.cornerOpacity, s.cornerOpacity);
            }
        }
        // Corner quads are ended here, before the early return, so the corners still show while
        // the centre has not started.
        buffer.m_109912_(corner);
        if (grow <= 0.0F) {
            return;
        }

        RenderType center = type("altar_center", compat);
        // Height and fade height scale with grow but the radii do not, so the column lengthens at
        // full width.
        column(buffer.m_6299_(center), pose, compat, 8, 0.0F, x, y, z, s.centerHeight * grow,
                s.centerFadeHeight * grow, s.centerBottomRadius, s.centerTopRadius, s.centerColors,
                s.centerOpacity);
        buffer.m_109912_(center);
        RenderType glow = type("altar_glow", compat);
        // Radians turned: rpm / 60 turns per second times TAU; e.g. 30 rpm at 2 seconds gives one
        // full turn, 2π.
        float turn = seconds * s.centerGlowRotationRpm / 60.0F * TAU;
        column(buffer.m_6299_(glow), pose, compat, 6, turn, x, y, z, s.centerGlowHeight * grow,
                s.centerGlowFadeHeight * grow, s.centerGlowBottomRadius, s.centerGlowTopRadius,
                s.centerGlowColors, s.centerGlowOpacity);
        buffer.m_109912_(glow);
    }

    /** Progress in [0, 1] of a stage that starts at {@code start} ticks and lasts {@code length}. */
    private static float stage(float elapsed, int start, int length) {
        // A zero or negative length makes the stage a step at start; otherwise e.g. elapsed 25,
        // start 20, length 10 gives 0.5.
        return length <= 0 ? (elapsed >= start ? 1.0F : 0.0F) : Mth.m_14036_((elapsed - start) / length, 0.0F, 1.0F);
    }

    // A vertical tube: opaque below, fading out over the top fadeHeight blocks.
    private static void column(VertexConsumer vc, Matrix4f pose, boolean compat, int sides, float turn,
                               float x, float y, float z, float height, float fadeHeight, float bottomRadius,
                               float topRadius, int[] colors, float opacity) {
        // Fraction of the height below the fade; a fade taller than the column is capped to its
        // height, and the 1e-4 floor keeps a zero height from dividing by zero. E.g. height 10,
        // fade 4 gives 0.6: solid to 6 blocks, fading from 6 to 10.
        float split = Math.max(0.0F, height - Math.min(fadeHeight, height)) / Math.max(height, 1.0E-4F);
        float splitRadius = Mth.m_14179_(split, bottomRadius, topRadius);
        // The split point's radius and colour sit at the same fraction between the ends, so both
        // pieces join without a step.
        int splitColor = mix(colors[0], colors[1], split);
        tube(vc, pose, compat, sides, turn, x, y, z, x, y + height * split, z, bottomRadius, splitRadius,
                colors[0], splitColor, opacity, opacity);
        // The upper piece runs from full opacity at the split to alpha 0 at the top.
        tube(vc, pose, compat, sides, turn, x, y + height * split, z, x, y + height, z, splitRadius, topRadius,
                splitColor, colors[1], opacity, 0.0F);
    }

    // A tube of the given side count from a to b, its cross-section turned by turn radians.
    private static void tube(VertexConsumer vc, Matrix4f pose, boolean compat, int sides, float turn,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float ra, float rb, int ca, int cb, float alphaA, float alphaB) {
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        // Tubes shorter than 1e-4 are skipped, which also keeps the normalisation below from
        // dividing by zero.
        if (len < 1.0E-4F) {
            return;
        }
        dx /= len;
        dy /= len;
        dz /= len;
        // u is perpendicular to the tube and to the world's up axis (or the x axis for vertical tubes).
        float ux = Math.abs(dy) > 0.99F ? 0.0F : -dz, uy = Math.abs(dy) > 0.99F ? dz : 0.0F;
        float uz = Math.abs(dy) > 0.99F ? -dy : dx;
        // ul is never zero: with |dy| at most 0.99, dx and dz cannot both be near zero, and for
        // near-vertical tubes dy itself is nonzero.
        float ul = Mth.m_14116_(ux * ux + uy * uy + uz * uz);
        ux /= ul;
        uy /= ul;
        uz /= ul;
        // v is the cross product of the direction and u, so u cos a + v sin a traces a unit circle
        // around the axis.
        float vx = dy * uz - dz * uy, vy = dz * ux - dx * uz, vz = dx * uy - dy * ux;
        // Each side is one quad from end a to end b; its outward offset also serves as the vertex
        // normal.
        for (int i = 0; i < sides; i++) {
            float a0 = turn + TAU * i / sides, a1 = turn + TAU * (i + 1) / sides;
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0), c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
            float ox0 = ux * c0 + vx * s0, oy0 = uy * c0 + vy * s0, oz0 = uz * c0 + vz * s0;
            float ox1 = ux * c1 + vx * s1, oy1 = uy * c1 + vy * s1, oz1 = uz * c1 + vz * s1;
            vertex(vc, pose, compat, ax + ox0 * ra, ay + oy0 * ra, az + oz0 * ra, ca, alphaA, ox0, oy0, oz0);
            vertex(vc, pose, compat, bx + ox0 * rb, by + oy0 * rb, bz + oz0 * rb, cb, alphaB, ox0, oy0, oz0);
            vertex(vc, pose, compat, bx + ox1 * rb, by + oy1 * rb, bz + oz1 * rb, cb, alphaB, ox1, oy1, oz1);
            vertex(vc, pose, compat, ax + ox1 * ra, ay + oy1 * ra, az + oz1 * ra, ca, alphaA, ox1, oy1, oz1);
        }
    }

    /**
     * The elements written must match the vertex format type() chose for the same compat flag.
     */
    private static void vertex(VertexConsumer vc, Matrix4f pose, boolean compat, float x, float y, float z,
                               int color, float alpha, float nx, float ny, float nz) {
        vc.m_85982_(pose, x, y, z).m_85950_(ColorChannels.red(color), ColorChannels.green(color),
                ColorChannels.blue(color), alpha).m_7421_(0.0F, 0.0F);
        if (compat) {
            // The shader-compatible format carries light and normal.
            vc.m_85969_(FULL_BRIGHT).m_5601_(nx, ny, nz);
        }
        vc.m_5752_();
    }

    /**
     * Mixes each 8-bit channel of two 0xRRGGBB colours separately, dropping any higher bits; e.g.
     * 0xFF0000 and 0x0000FF at 0.5 give about 0x7F007F.
     */
    private static int mix(int from, int to, float t) {
        int r = Mth.m_14143_(Mth.m_14179_(t, from >> 16 & 0xFF, to >> 16 & 0xFF));
        int g = Mth.m_14143_(Mth.m_14179_(t, from >> 8 & 0xFF, to >> 8 & 0xFF));
        return r << 16 | g << 8 | Mth.m_14143_(Mth.m_14179_(t, from & 0xFF, to & 0xFF));
    }

    private static RenderType type(String part, boolean compat) {
        // The key joins part and flag, e.g. "altar_glowfalse", so each part has a plain and a
        // shader variant, each created once.
        return TYPES.computeIfAbsent(part + compat, key -> {
            // Both variants share the texture and every state shard except the shader.
            CompositeState state = CompositeState.m_110628_()
                    .m_173292_(compat ? f_173068_ : f_173101_)
                    .m_173290_(new TextureStateShard(WHITE_TEXTURE, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false);
            // The shader variant gets a "_shader" name suffix and the format that vertex() fills
            // with light and normal; quads, buffer size 1024, sorted on upload.
            return m_173215_(ArcaneBeamIds.RENDER_TYPE_PREFIX + part + (compat ? "_shader" : ""),
                    compat ? DefaultVertexFormat.f_85811_ : DefaultVertexFormat.f_85818_,
                    VertexFormat.Mode.QUADS, 1024, false, true, state);
        });
    }
}

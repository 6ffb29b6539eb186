/*
 * Draws the session's route as translucent bars placed relative to the camera. render first
 * filters pieces through select, which checks the culler, a squared distance and the frustum, and
 * stores the indices that pass in the shared routeDraw array. drawRoute then draws one bar per
 * stored index, a connector from the player to the route head, and optional moving chevrons. Each
 * bar is four quads built through bar, quad and vertex, and the chosen render type decides whether
 * vertices carry light and normal. The static scratch arrays are overwritten on every call, so
 * each result must be read before the next call.
 */
package dev.syrelin.arcanebeam.labyrinth;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.LabyrinthSettings;
import dev.syrelin.arcanebeam.config.model.ShaderCompatibility;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;
import dev.syrelin.arcanebeam.util.ColorChannels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws pieces as camera-relative translucent quads.
 */
final class LabyrinthRenderer extends RenderType {
    /**
     * All three render types bind this texture, so the vertex colour alone sets the tint.
     */
    private static final ResourceLocation WHITE_TEXTURE = new ResourceLocation(ArcaneBeam.MOD_ID, ArcaneBeamIds.WHITE_TEXTURE_PATH);
    private static final RenderType UNLIT = createUnlit();
    private static final RenderType LIT = createLit();
    private static final RenderType BEAM = createBeam();

    /** Spacing between moving chevrons along the route, in blocks. */
    static final float CHEVRON_SPACING = 2.0F;
    /** Chevron travel speed along the route, in blocks per second. */
    static final float CHEVRON_SPEED = 3.0F;

    /**
     * Added on top of the configured elevation so every bar and chevron sits a fixed small amount
     * higher.
     */
    private static final float ROUTE_LIFT = 0.02F;
    /**
     * Holds sideOf's result. The next sideOf call overwrites it.
     */
    private static final float[] SIDE = new float[2];
    private static final float[] CHEVRON_RGB = new float[3];
    private static final float[] ROUTE_RGB = new float[3];

    /**
     * This constructor is not called within the class. Extending RenderType gives the create
     * methods access to its protected state shards and factory.
     */
    private LabyrinthRenderer(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                              boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    static void render(PoseStack stack, Vec3 camera, Frustum frustum, float partialTick, long gameTime,
                       LabyrinthSession session, LabyrinthSettings cfg, double playerX, double playerZ, boolean compat) {
        if (!session.hasRoute) return;
        PieceLayer route = session.route;
        // The cast happens before multiplying, so a large integer distance cannot overflow.
        double maxSq = (double) cfg.maxDistance * cfg.maxDistance;
        int routeCount = select(route, frustum, camera, maxSq);
        // Drawing goes on when pieces exist but none were selected, because the head connector and
        // the chevrons do not depend on the frustum selection.
        if (routeCount == 0 && route.pieces.count == 0) return;

        // Compatibility mode always uses BEAM. Otherwise the type is LIT unless fullbright is on.
        RenderType type = compat ? BEAM : !cfg.fullbright ? LIT : UNLIT;
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();

        stack.m_85836_();
        Matrix4f pose = stack.m_85850_().m_85861_();
        Matrix3f normal = stack.m_85850_().m_85864_();
        float[] rgb = ROUTE_RGB;
        rgb[0] = ColorChannels.red(cfg.routeColor);
        rgb[1] = ColorChannels.green(cfg.routeColor);
        rgb[2] = ColorChannels.blue(cfg.routeColor);
        try {
            VertexConsumer vc = buffer.m_6299_(type);
            // Only UNLIT has a format without light and normal, so the other two types get block
            // set to true. Width and thickness are halved because bar builds outward from the
            // centre line by half-extents.
            drawRoute(vc, pose, normal, type != UNLIT, session, route, routeCount, camera, rgb, cfg.opacity,
                    cfg.fullbright, cfg.width * 0.5F, cfg.thickness * 0.5F, cfg.elevation, cfg.chevrons, gameTime,
                    partialTick, playerX, playerZ, maxSq);
            // Ending the batch for this type flushes the bars now instead of leaving them in the
            // shared buffer.
            buffer.m_109912_(type);
        } catch (RuntimeException | LinkageError failure) {
            // The batch for this type is handed to FailedDraw to be ended before the failure is
            // rethrown.
            FailedDraw.closeBatches(buffer::m_109912_, type, type);
            throw failure;
        } finally {
            // Runs in finally so the stack call made before drawing is undone even when drawing
            // throws.
            stack.m_85849_();
        }
    }

    /** Indices of the route pieces selected for drawing, reused between frames. */
    private static int[] routeDraw = new int[0];

    /**
     * Returns how many indices were written. Only the first n entries of routeDraw are valid, and
     * later entries can be stale from earlier frames. The array only grows and is never shrunk.
     * Example: with 10 pieces where pieces 2, 5 and 7 pass, the result is 3 and the list starts 2,
     * 5, 7.
     */
    private static int select(PieceLayer layer, Frustum frustum, Vec3 camera, double maxSq) {
        LinePieces p = layer.pieces;
        if (routeDraw.length < p.count) routeDraw = new int[p.count];
        int[] list = routeDraw;
        int n = 0;
        for (int i = 0; i < p.count; i++) {
            if (!layer.culler.visible(i)) continue;
            double dx = p.midX(i) - camera.f_82479_;
            double dy = p.midY(i) - camera.f_82480_;
            double dz = p.midZ(i) - camera.f_82481_;
            // The distance is measured from the piece midpoint, so a long piece whose midpoint is
            // out of range is dropped even if one end is near.
            if (dx * dx + dy * dy + dz * dz > maxSq) continue;
            // Pieces without bounds skip the frustum test and are kept.
            if (layer.bounds(i) != null && !frustum.m_113029_(layer.bounds(i))) continue;
            list[n++] = i;
        }
        return n;
    }

    private static void drawRoute(VertexConsumer vc, Matrix4f pose, Matrix3f normal, boolean block,
                                  LabyrinthSession session, PieceLayer route, int count, Vec3 camera, float[] rgb,
                                  float alpha, boolean full, float hw, float ht, float elevation, boolean chevrons,
                                  long gameTime, float partialTick, double playerX, double playerZ, double maxSq) {
        LinePieces p = route.pieces;
        int[] draw = routeDraw;
        float lift = elevation + ROUTE_LIFT;
        for (int k = 0; k < count; k++) {
            int i = draw[k];
            // 15728880 is the packed full-bright light value
            int light = full ? 15728880 : route.light[i];
            // Subtracting the camera in double before casting to float keeps coordinates small and
            // precise far from the world origin.
            bar(vc, pose, normal, block, rgb, alpha, light,
                    (float) (p.startX(i) - camera.f_82479_), (float) (p.startY(i) + lift - camera.f_82480_), (float) (p.startZ(i) - camera.f_82481_),
                    (float) (p.endX(i) - camera.f_82479_), (float) (p.endY(i) + lift - camera.f_82480_), (float) (p.endZ(i) - camera.f_82481_), hw, ht);
        }
        if (p.count == 0) return;
        // The connector runs horizontally from the player to the start of piece 0, starting at
        // session.headSurfaceY. It is drawn only between 0.25 and 12 blocks. For example, 5 blocks
        // away draws it, while 0.1 or 20 blocks away does not. It uses piece 0's light whether or
        // not that piece was selected.
        double hx = p.startX(0), hz = p.startZ(0);
        double along = Math.sqrt((hx - playerX) * (hx - playerX) + (hz - playerZ) * (hz - playerZ));
        if (along > 0.25 && along < 12.0) {
            bar(vc, pose, normal, block, rgb, alpha, full ? 15728880 : route.light[0],
                    (float) (playerX - camera.f_82479_), (float) (session.headSurfaceY + lift - camera.f_82480_), (float) (playerZ - camera.f_82481_),
                    (float) (hx - camera.f_82479_), (float) (p.startY(0) + lift - camera.f_82480_), (float) (hz - camera.f_82481_), hw, ht);
        }
        if (chevrons) drawChevrons(vc, pose, normal, block, route, camera, rgb, alpha, full, hw, ht, lift, gameTime, partialTick, maxSq);
    }

    private static void drawChevrons(VertexConsumer vc, Matrix4f pose, Matrix3f normal, boolean block,
                                     PieceLayer route, Vec3 camera, float[] rgb, float alpha, boolean full,
                                     float hw, float ht, float lift, long gameTime, float partialTick, double maxSq) {
        LinePieces p = route.pieces;
        // The full route length is the cumulative start length of the last piece plus that piece's
        // length.
        float total = p.startLength(p.count - 1) + (float) p.length(p.count - 1);
        // Game time is in ticks, so multiplying by 0.05 gives seconds, and multiplying by
        // CHEVRON_SPEED gives blocks travelled. The modulo keeps the offset below CHEVRON_SPACING.
        // Example: at tick 100 with a partial tick of 0, 5 s × 3 = 15 blocks, and 15 mod 2 = 1, so
        // chevrons sit at 1, 3, 5 and so on.
        float phase = (float) (((gameTime + (double) partialTick) * 0.05D * CHEVRON_SPEED) % CHEVRON_SPACING);
        float[] tint = CHEVRON_RGB;
        // Blends the route colour toward white. A channel of 0 becomes 0.55 and a channel of 1
        // stays 1.0.
        tint[0] = 0.55F + rgb[0] * 0.45F;
        tint[1] = 0.55F + rgb[1] * 0.45F;
        tint[2] = 0.55F + rgb[2] * 0.45F;
        int piece = 0;
        // Because s only increases, the piece index only moves forward, so the whole route is
        // walked once.
        for (float s = phase; s < total; s += CHEVRON_SPACING) {
            while (piece + 1 < p.count && p.startLength(piece + 1) <= s) piece++;
            double len = p.length(piece);
            // Zero-length and culled pieces get no chevron, but they are not frustum-tested the
            // way select does it.
            if (len < 0.0001 || !route.culler.visible(piece)) continue;
            // t is the fraction along the piece, and the tangent is the piece direction divided by
            // its 3D length.
            float t = (float) ((s - p.startLength(piece)) / len);
            double dx = p.endX(piece) - p.startX(piece);
            double dy = p.endY(piece) - p.startY(piece);
            double dz = p.endZ(piece) - p.startZ(piece);
            float tx = (float) (dx / len);
            float ty = (float) (dy / len);
            float tz = (float) (dz / len);
            float px = (float) (p.startX(piece) + dx * t - camera.f_82479_);
            // The extra 0.012 lifts chevrons just above the route bars they ride on.
            float py = (float) (p.startY(piece) + dy * t + lift + 0.012F - camera.f_82480_);
            float pz = (float) (p.startZ(piece) + dz * t - camera.f_82481_);
            if ((double) px * px + (double) py * py + (double) pz * pz > maxSq) continue;
            float[] side = sideOf(tx, tz, px, pz);
            final float tip = 0.16F, back = 0.12F, spread = 0.24F;
            int lightValue = full ? 15728880 : route.light[piece];
            // The tip sits 0.16 ahead of the point. Each arm ends 0.12 behind it and 0.24 out to
            // one side, and both arms share the same back height.
            float kx = px + tx * tip, ky = py + ty * tip, kz = pz + tz * tip;
            float lx = px - tx * back + side[0] * spread, ly = py - ty * back, lz = pz - tz * back + side[1] * spread;
            float rx = px - tx * back - side[0] * spread, rz = pz - tz * back - side[1] * spread;
            bar(vc, pose, normal, block, tint, alpha, lightValue, kx, ky, kz, lx, ly, lz, hw * 0.9F, ht);
            bar(vc, pose, normal, block, tint, alpha, lightValue, kx, ky, kz, rx, ly, rz, hw * 0.9F, ht);
        }
    }

    /**
     * Returns the horizontal unit normal (-tz, tx) of the tangent. For a near-vertical tangent it
     * uses the normal of the camera-relative position instead, and it falls back to (1, 0) when
     * that is also near zero.
     */
    private static float[] sideOf(float tx, float tz, float relX, float relZ) {
        float len = Mth.m_14116_(tx * tx + tz * tz);
        if (len > 0.001F) { SIDE[0] = -tz / len; SIDE[1] = tx / len; return SIDE; }
        float rl = Mth.m_14116_(relX * relX + relZ * relZ);
        SIDE[0] = rl > 0.0001F ? -relZ / rl : 1.0F;
        SIDE[1] = rl > 0.0001F ? relX / rl : 0.0F;
        return SIDE;
    }

    /**
     * Builds a box around segment a→b from top, bottom and two side quads, with no end caps. The
     * half-width offset is perpendicular to the segment in XZ. Example: a = (0, 0, 0), b = (4, 0,
     * 0) and hw = 0.5 give dx = 4, len = 4, sx = 0 and sz = 0.5, so the box spans z from -0.5 to
     * 0.5.
     */
    private static void bar(VertexConsumer vc, Matrix4f pose, Matrix3f normal, boolean block, float[] rgb,
                            float alpha, int light, float ax, float ay, float az, float bx, float by, float bz,
                            float hw, float ht) {
        float dx = bx - ax;
        float dz = bz - az;
        float len = Mth.m_14116_(dx * dx + dz * dz);
        float sx, sz;
        if (len > 0.001F) { sx = (-dz / len) * hw; sz = (dx / len) * hw; }
        else {
            // For a vertical or very short segment, the offset is perpendicular to the horizontal
            // direction from the camera to the segment midpoint. When even that is degenerate, it
            // falls back to (hw, 0).
            float cx = (ax + bx) * 0.5F, cz = (az + bz) * 0.5F;
            float cl = Mth.m_14116_(cx * cx + cz * cz);
            sx = cl > 0.0001F ? (-cz / cl) * hw : hw;
            sz  = cl > 0.0001F ? (cx / cl) * hw : 0.0F;
        }
        float r = rgb[0], g = rgb[1], b = rgb[2];
        quad(vc, pose, normal, block, r, g, b, alpha, light, 0, 1, 0, ax - sx, ay + ht, az - sz, ax + sx, ay + ht, az + sz, bx + sx, by + ht, bz + sz, bx - sx, by + ht, bz - sz);
        quad(vc, pose, normal, block, r, g, b, alpha, light, 0, -1, 0, ax - sx, ay - ht, az - sz, bx - sx, by - ht, bz - sz, bx + sx, by - ht, bz + sz, ax + sx, ay - ht, az + sz);
        // A half-width of zero makes sx and sz zero, so the side normal uses (1, 0) instead of
        // dividing by hw.
        float nx = sx == 0.0F && sz == 0.0F ? 1.0F : sx / hw;
        float nz = sx == 0.0F && sz == 0.0F ? 0.0F : sz / hw;
        quad(vc, pose, normal, block, r, g, b, alpha, light, nx, 0, nz, ax + sx, ay - ht, az + sz, bx + sx, by - ht, bz + sz, bx + sx, by + ht, bz + sz, ax + sx, ay + ht, az + sz);
        quad(vc, pose, normal, block, r, g, b, alpha, light, -nx, 0, -nz, ax - sx, ay - ht, az - sz, ax - sx, ay + ht, az - sz, bx - sx, by + ht, bz - sz, bx - sx, by - ht, bz - sz);
    }

    /**
     * Emits the four corners in the order given, with UVs (0,0), (0,1), (1,1) and (1,0). The
     * corner order that bar passes sets the winding of each face.
     */
    private static void quad(VertexConsumer vc, Matrix4f pose, Matrix3f normal, boolean block,
                             float r, float g, float b, float a, int light, float nx, float ny, float nz,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4) {
        vertex(vc, pose, normal, block, r, g, b, a, light, nx, ny, nz, x1, y1, z1, 0.0F, 0.0F);
        vertex(vc, pose, normal, block, r, g, b, a, light, nx, ny, nz, x2, y2, z2, 0.0F, 1.0F);
        vertex(vc, pose, normal, block, r, g, b, a, light, nx, ny, nz, x3, y3, z3, 1.0F, 1.0F);
        vertex(vc, pose, normal, block, r, g, b, a, light, nx, ny, nz, x4, y4, z4, 1.0F, 0.0F);
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal, boolean block,
                               float r, float g, float b, float a, int light, float nx, float ny, float nz,
                               float x, float y, float z, float u, float v) {
        // The elements written must match the vertex format of the render type. That is why block
        // has to be false exactly for UNLIT.
        if (block) {
            vc.m_85982_(pose, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_85969_(light).m_85977_(normal, nx, ny, nz).m_5752_();
        } else {
            // The unlit vertex format carries no light or normal.
            vc.m_85982_(pose, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_5752_();
        }
    }

    /** True when shader compatibility is switched on in the config. */
    static boolean compat() {
        return ShaderCompatibility.fromId(ArcaneBeamConfig.INSTANCE.shaderCompatibility) == ShaderCompatibility.ON;
    }

    /**
     * All three types draw quads with a 1024-byte buffer, do not affect crumbling, and sort on
     * upload. They differ in shader and format, and LIT alone adds one more shard.
     */
    private static RenderType createUnlit() {
        CompositeState state = CompositeState.m_110628_()
                .m_173292_(f_173101_)
                .m_173290_(new TextureStateShard(WHITE_TEXTURE, false, false))
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110687_(f_110115_)
                .m_110691_(false);
        return m_173215_("arcane_beam_labyrinth_unlit", DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 1024, false, true, state);
    }

    private static RenderType createLit() {
        CompositeState state = CompositeState.m_110628_()
                .m_173292_(f_173108_)
                .m_173290_(new TextureStateShard(WHITE_TEXTURE, false, false))
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110671_(f_110152_)
                .m_110687_(f_110115_)
                .m_110691_(false);
        return m_173215_("arcane_beam_labyrinth_lit", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 1024, false, true, state);
    }

    private static RenderType createBeam() {
        CompositeState state = CompositeState.m_110628_()
                .m_173292_(f_173068_)
                .m_173290_(new TextureStateShard(WHITE_TEXTURE, false, false))
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110687_(f_110115_)
                .m_110691_(false);
        return m_173215_("arcane_beam_labyrinth_beam", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 1024, false, true, state);
    }
}

/*
 * Draws a Lightning Strike hit as flat and solid shapes that grow and fade over the configured
 * lifetime, plus the projectile in flight as a lone sphere. shockwave turns the age into a
 * progress t from 0 to 1, eases the ring radius outward and scales most alphas by 1 - t. ring,
 * sphere and the cone loop all reduce to quad, which writes four vertices through the Draw record.
 * Each call opens its batch with begin and flushes it with Draw.end, using one of two render types
 * built when the class loads.
 */
package dev.syrelin.arcanebeam.ability.lightning;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.config.model.LightningStrikeSettings;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;
import dev.syrelin.arcanebeam.util.ColorChannels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws Lightning Strike shockwaves (ring, interior, sphere, cone, spots, ripples) and the local projectile.
 */
final class LightningStrikeShockwaveRenderer extends RenderType {
    private static final ResourceLocation WHITE_TEXTURE =
            new ResourceLocation(ArcaneBeam.MOD_ID, ArcaneBeamIds.WHITE_TEXTURE_PATH);
    /**
     * Created at class load, one per vertex format; begin picks between them by the compat flag.
     */
    private static final RenderType PLAIN = create(false);
    private static final RenderType SHADER = create(true);
    private static final int FULL_BRIGHT = 15728880;
    private static final float TAU = (float) (Math.PI * 2.0D);
    /**
     * Sphere resolution: 6 latitude bands of 12 slices, 72 quads per sphere.
     */
    private static final int SPHERE_STACKS = 6;
    private static final int SPHERE_SLICES = 12;

    private LightningStrikeShockwaveRenderer(String name, VertexFormat format, VertexFormat.Mode mode,
                                             int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                             Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /** Draws one shockwave at {@code age} ticks after the hit at {@code center}. */
    static void shockwave(PoseStack poseStack, Vec3 camera, Vec3 center, float age, LightningStrikeSettings s,
                          boolean compat) {
        // Lifetime is floored at 1 tick so t never divides by zero; t is age over lifetime, kept
        // in [0, 1].
        float life = Math.max(1, s.lifetimeTicks);
        float t = Mth.m_14036_(age / life, 0.0F, 1.0F);
        float fade = 1.0F - t;
        float x = (float) (center.f_82479_ - camera.f_82479_);
        // renderYOffset moves the whole shockwave up or down.
        float y = (float) (center.f_82480_ + s.renderYOffset - camera.f_82480_);
        float z = (float) (center.f_82481_ - camera.f_82481_);
        Draw d = begin(poseStack, compat);

        // The ring grows fast, then slows: at t 0.5 easeOut gives 0.75, so with radii 1 to 5 the
        // outer edge is at 4.
        float radius = Mth.m_14179_(easeOut(t), s.startRadius, s.endRadius);
        // The band is ringThickness wide inside the outer radius, and the interior disc fills from
        // the centre up to it.
        float inner = Math.max(0.0F, radius - s.ringThickness);
        ring(d, x, y, z, inner, radius, s.ringSideCount, s.ringColor, s.alpha * fade);
        ring(d, x, y, z, 0.0F, inner, s.ringSideCount, s.ringColor, s.alpha * s.ringInteriorOpacity * fade);
        for (int i = 1; i <= s.secondaryRippleCount; i++) {
            // Ripple i starts i × delay ticks after the hit and ends with the shockwave; one
            // starting at or after the lifetime is skipped, which keeps life - start above zero.
            // E.g. lifetime 20, delay 5: ripple 2 starts at 10 and at age 15 has rt 0.5.
            float start = (float) s.secondaryRippleDelayTicks * i;
            if (age < start || start >= life) {
                continue;
            }
            float rt = (age - start) / (life - start);
            // Ripples grow to endRadius × secondaryRippleSize, thin their band by the same factor
            // and fade by their own progress, not by fade.
            float rippleRadius = Mth.m_14179_(easeOut(rt), s.startRadius, s.endRadius * s.secondaryRippleSize);
            ring(d, x, y, z, Math.max(0.0F, rippleRadius - s.ringThickness * s.secondaryRippleSize), rippleRadius,
                    s.ringSideCount, s.ringColor, s.alpha * (1.0F - rt));
        }
        // Evenly spaced squares on the ring's outer edge; a spotCount of 0 skips the loop and its
        // division.
        for (int i = 0; i < s.spotCount; i++) {
            float angle = TAU * i / s.spotCount;
            float h = s.spotSize * 0.5F;
            float sx = x + Mth.m_14089_(angle) * radius, sz = z + Mth.m_14031_(angle) * radius;
            quad(d, sx - h, y, sz - h, sx - h, y, sz + h, sx + h, y, sz + h, sx + h, y, sz - h,
                    s.spotColor, s.spotOpacity * fade);
        }
        sphere(d, x, y, z, s.sphereRadius, s.sphereColor, s.sphereOpacity * fade);
        // The cone uses the ring's side count; each quad repeats the apex as its last two corners,
        // so it draws as a triangle.
        for (int i = 0; i < s.ringSideCount; i++) {
            float a0 = TAU * i / s.ringSideCount, a1 = TAU * (i + 1) / s.ringSideCount;
            float r = s.coneRadius;
            quad(d, x + Mth.m_14089_(a0) * r, y, z + Mth.m_14031_(a0) * r,
                    x + Mth.m_14089_(a1) * r, y, z + Mth.m_14031_(a1) * r,
                    x, y + s.coneHeight, z, x, y + s.coneHeight, z, s.coneColor, s.coneOpacity * fade);
        }
        d.end();
    }

    /** Draws the local projectile as a small glowing sphere. */
    static void projectile(PoseStack poseStack, Vec3 camera, Vec3 position, LightningStrikeSettings s,
                           boolean compat) {
        Draw d = begin(poseStack, compat);
        sphere(d, (float) (position.f_82479_ - camera.f_82479_), (float) (position.f_82480_ - camera.f_82480_),
                (float) (position.f_82481_ - camera.f_82481_), s.sphereRadius, s.sphereColor, s.sphereOpacity);
        d.end();
    }

    /**
     * Quadratic ease-out: 0 gives 0, 0.5 gives 0.75, 1 gives 1.
     */
    private static float easeOut(float t) {
        return 1.0F - (1.0F - t) * (1.0F - t);
    }

    // A flat annulus between two radii, facing up.
    private static void ring(Draw d, float x, float y, float z, float inner, float outer, int sides, int color,
                             float alpha) {
        // One quad per side between the two circles; an inner radius of 0 gives a filled disc.
        for (int i = 0; i < sides; i++) {
            float c0 = Mth.m_14089_(TAU * i / sides), s0 = Mth.m_14031_(TAU * i / sides);
            float c1 = Mth.m_14089_(TAU * (i + 1) / sides), s1 = Mth.m_14031_(TAU * (i + 1) / sides);
            quad(d, x + c0 * inner, y, z + s0 * inner, x + c0 * outer, y, z + s0 * outer,
                    x + c1 * outer, y, z + s1 * outer, x + c1 * inner, y, z + s1 * inner, color, alpha);
        }
    }

    private static void sphere(Draw d, float x, float y, float z, float r, int color, float alpha) {
        for (int i = 0; i < SPHERE_STACKS; i++) {
            // The polar angle runs over half a turn, so y goes from y - r at the bottom to y + r
            // at the top; r0 and r1 are the band edges' circle radii.
            float p0 = TAU * 0.5F * i / SPHERE_STACKS, p1 = TAU * 0.5F * (i + 1) / SPHERE_STACKS;
            float y0 = y - Mth.m_14089_(p0) * r, y1 = y - Mth.m_14089_(p1) * r;
            float r0 = Mth.m_14031_(p0) * r, r1 = Mth.m_14031_(p1) * r;
            for (int j = 0; j < SPHERE_SLICES; j++) {
                float c0 = Mth.m_14089_(TAU * j / SPHERE_SLICES), s0 = Mth.m_14031_(TAU * j / SPHERE_SLICES);
                float c1 = Mth.m_14089_(TAU * (j + 1) / SPHERE_SLICES);
                float s1 = Mth.m_14031_(TAU * (j + 1) / SPHERE_SLICES);
                quad(d, x + c0 * r0, y0, z + s0 * r0, x + c1 * r0, y0, z + s1 * r0,
                        x + c1 * r1, y1, z + s1 * r1, x + c0 * r1, y1, z + s0 * r1, color, alpha);
            }
        }
    }

    private static void quad(Draw d, float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4, int color, float alpha) {
        d.vertex(x1, y1, z1, color, alpha);
        d.vertex(x2, y2, z2, color, alpha);
        d.vertex(x3, y3, z3, color, alpha);
        d.vertex(x4, y4, z4, color, alpha);
    }

    /**
     * Each Draw must be closed with end, which ends this type's batch in the shared buffer.
     */
    private static Draw begin(PoseStack poseStack, boolean compat) {
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        RenderType type = compat ? SHADER : PLAIN;
        return new Draw(buffer, type, buffer.m_6299_(type), poseStack.m_85850_().m_85861_(), compat);
    }

    private record Draw(MultiBufferSource.BufferSource buffer, RenderType type, VertexConsumer vc, Matrix4f pose,
                        boolean compat) {
        /**
         * Every vertex gets an up normal, whatever way its face points.
         */
        void vertex(float x, float y, float z, int color, float alpha) {
            vc.m_85982_(pose, x, y, z).m_85950_(ColorChannels.red(color), ColorChannels.green(color),
                    ColorChannels.blue(color), alpha).m_7421_(0.0F, 0.0F);
            if (compat) {
                // The shader-compatible format carries light and normal.
                vc.m_85969_(FULL_BRIGHT).m_5601_(0.0F, 1.0F, 0.0F);
            }
            vc.m_5752_();
        }

        void end() {
            buffer.m_109912_(type);
        }
    }

    /**
     * The two variants differ only in shader shard, vertex format and the "_shader" name suffix.
     */
    private static RenderType create(boolean compat) {
        CompositeState state = CompositeState.m_110628_()
                .m_173292_(compat ? f_173068_ : f_173101_)
                .m_173290_(new TextureStateShard(WHITE_TEXTURE, false, false))
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110687_(f_110115_)
                .m_110691_(false);
        return m_173215_(ArcaneBeamIds.RENDER_TYPE_PREFIX + "lightning" + (compat ? "_shader" : ""),
                compat ? DefaultVertexFormat.f_85811_ : DefaultVertexFormat.f_85818_,
                VertexFormat.Mode.QUADS, 1024, false, true, state);
    }
}

/*
 * Turns a beam trace into quads. fade reshapes a trace for the beam's age: it shortens an end,
 * narrows the radius or lowers the alpha. draw then writes, relative to the camera, one core
 * ribbon and two crossed glow ribbons. Both go through ribbon and vertex into one shared consumer.
 * The consumer uses one of two render types, picked by the shader compatibility setting.
 */
package dev.syrelin.arcanebeam.beam;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.FadeInStyle;
import dev.syrelin.arcanebeam.config.model.FadeOutStyle;
import dev.syrelin.arcanebeam.config.model.ShaderCompatibility;
import dev.syrelin.arcanebeam.util.ArcaneBeamIds;
import dev.syrelin.arcanebeam.util.ColorChannels;
import dev.syrelin.arcanebeam.util.Hashing;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a beam: a camera-facing core ribbon (shifting colour at the edges, the fourth palette colour along the
 * centre) inside two crossed glow ribbons, coloured alike, that turn about the beam at the glow rotation speed.
 */
final class BeamRenderer {
        /**
         * Both render types are built once, when the class loads, and every draw call reuses them.
         */
        static final RenderType ADDITIVE = Types.beam("beam", false);
        static final RenderType SHADER_SAFE = Types.beam("beam_shader_safe", true);

        private BeamRenderer() {
        }

        /** Applies the fade-in and fade-out styles for the beam's age to its trace. */
        static BeamTrace fade(BeamTrace trace, ActiveBeam beam, long gameTime, float partialTick) {
                BeamSettings settings = beam.settings();
                float age = gameTime - beam.firstSeenGameTime() + partialTick;
                // Fade-in progress is the age over the fade-in length, held between 0 and 1: with
                // 10 fade-in ticks, age 4.5 gives 0.45. Zero ticks means fully in from the start.
                float in = settings.fadeInTicks > 0 ? Mth.m_14036_(age / settings.fadeInTicks, 0.0F, 1.0F) : 1.0F;
                // Fade-out progress counts the ticks left before spanTicks ends: with span 40, 20
                // fade-out ticks and age 30, it is 0.5. With zero fade-out ticks it drops straight
                // from 1 to 0 once the age passes the span.
                float out = settings.fadeOutTicks > 0
                        ? Mth.m_14036_((beam.spanTicks() - age) / settings.fadeOutTicks, 0.0F, 1.0F)
                        : age <= beam.spanTicks() ? 1.0F : 0.0F;
                float alpha = 1.0F;
                float radius = 1.0F;
                Vec3 start = trace.start();
                Vec3 end = trace.end();
                // Any fade-in style other than EXTEND or GROW fades the alpha.
                FadeInStyle inStyle = FadeInStyle.fromId(settings.fadeInStyle);
                if (inStyle == FadeInStyle.EXTEND) {
                        // The end slides out from the start as the fade-in grows: at progress 0.5
                        // the beam reaches halfway to its end.
                        end = start.m_82549_(end.m_82546_(start).m_82490_(in));
                } else if (inStyle == FadeInStyle.GROW) {
                        radius *= in;
                } else {
                        alpha *= in;
                }
                FadeOutStyle outStyle = FadeOutStyle.fromId(settings.fadeOutStyle);
                if (outStyle == FadeOutStyle.RETRACT) {
                        // The start slides toward the end, so the beam withdraws into its far
                        // point while the end stays fixed.
                        start = end.m_82546_(end.m_82546_(start).m_82490_(out));
                } else if (outStyle == FadeOutStyle.SHRINK) {
                        radius *= out;
                } else {
                        alpha *= out;
                }
                // The beam and glow multipliers get the same radius. The direction is kept from
                // the input trace even when the endpoints move.
                return new BeamTrace(trace.kind(), settings, start, end, trace.direction(), alpha, radius, radius);
        }

        /** Draws one beam relative to the camera; {@code seed} offsets its colour shift and glow turn. */
        static void draw(MultiBufferSource buffer, Matrix4f matrix, Vec3 camera, BeamTrace trace, float time, long seed) {
                BeamSettings settings = trace.settings();
                // A fully faded or fully shrunk trace writes no vertices.
                if (trace.alphaMultiplier() <= 0.0F || trace.beamRadiusMultiplier() <= 0.0F) {
                        return;
                }
                // Positions are made camera-relative to match the matrix, which keeps float
                // precision near the player.
                Vec3 start = trace.start().m_82546_(camera);
                Vec3 end = trace.end().m_82546_(camera);
                Vec3 axis = trace.direction();
                // The side vector is perpendicular to the beam axis and to the line from the
                // camera to the start, so the core ribbon faces the viewer.
                Vec3 side = axis.m_82537_(start);
                // When the camera sits on the beam line that vector vanishes. A world axis is used
                // instead, chosen so it is not nearly parallel to the beam.
                if (side.m_82556_() < 1.0E-8D) {
                        side = axis.m_82537_(Math.abs(axis.f_82480_) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D));
                }
                side = side.m_82541_();
                // The same seed always gives the same phase, so a beam keeps its colour and glow
                // offset from frame to frame.
                double phase = Hashing.unit(Hashing.mix64(seed));
                VertexConsumer consumer = buffer.m_6299_(ShaderCompatibility.ON.id.equals(settings.shaderCompatibility) ? SHADER_SAFE : ADDITIVE);
                float alpha = settings.opacity * trace.alphaMultiplier();
                // The core's half-width is the intensity times the radius multiplier. Its edges
                // take the shifting colour, its centre palette colour 3, both at the same alpha.
                ribbon(consumer, matrix, start, end, side.m_82490_(settings.intensity * trace.beamRadiusMultiplier()),
                        shifted(settings.colors, settings.colorShiftTicks, time, phase), alpha, settings.colors[3], alpha);
                int glow = shifted(settings.glowColors, settings.colorShiftTicks, time, phase);
                float glowAlpha = settings.glowOpacity * trace.alphaMultiplier();
                // The angle in turns is rpm × time / 1200 plus the phase: 60 rpm at time 600 gives
                // 30 turns before the phase.
                double angle = (settings.glowRotationRpm * time / 1200.0D + phase) * Math.PI * 2.0D;
                Vec3 normal = axis.m_82537_(side);
                // The second plane sits a quarter turn from the first. Glow edges get alpha 0, so
                // each glow ribbon fades out toward its edges.
                for (int plane = 0; plane < 2; plane++) {
                        double a = angle + plane * Math.PI / 2.0D;
                        Vec3 half = side.m_82490_(Math.cos(a)).m_82549_(normal.m_82490_(Math.sin(a)))
                                .m_82490_(settings.glowRadius * trace.glowRadiusMultiplier());
                        ribbon(consumer, matrix, start, end, half, glow, 0.0F, settings.glowColors[3], glowAlpha);
                }
        }

        /** The first three palette colours in turn, blended, one every {@code shiftTicks}. */
        private static int shifted(int[] palette, float shiftTicks, float time, double phase) {
                // The phase moves the start across all three colours. With 20 shift ticks, time 50
                // and phase 0, position is 2.5, giving index 2 and blend 0.5, halfway from
                // palette[2] to palette[0].
                double position = time / shiftTicks + phase * 3.0D;
                int index = (int) Math.floor(position);
                float blend = (float) (position - index);
                int from = palette[Math.floorMod(index, 3)];
                int to = palette[Math.floorMod(index + 1, 3)];
                int rgb = 0;
                // Red, green and blue are blended one byte at a time at shifts 16, 8 and 0; no
                // alpha byte is carried.
                for (int shift = 16; shift >= 0; shift -= 8) {
                        rgb |= Math.round(Mth.m_14179_(blend, from >> shift & 0xFF, to >> shift & 0xFF)) << shift;
                }
                return rgb;
        }

        /** Two quads: from one edge to the centre line and on to the other edge. */
        private static void ribbon(VertexConsumer consumer, Matrix4f matrix, Vec3 start, Vec3 end, Vec3 half,
                        int edgeColor, float edgeAlpha, int centreColor, float centreAlpha) {
                // Edge −1 and then +1 each give one quad: edge at start, centre at start, centre
                // at end, edge at end. u runs 0 or 1 at the edges and 0.5 at the centre, and v
                // runs from the origin row to the tip row.
                for (int edge = -1; edge <= 1; edge += 2) {
                        Vec3 offset = half.m_82490_(edge);
                        float u = edge < 0 ? 0.0F : 1.0F;
                        vertex(consumer, matrix, start.m_82549_(offset), edgeColor, edgeAlpha, u, BeamTextureRow.ORIGIN_V);
                        vertex(consumer, matrix, start, centreColor, centreAlpha, 0.5F, BeamTextureRow.ORIGIN_V);
                        vertex(consumer, matrix, end, centreColor, centreAlpha, 0.5F, BeamTextureRow.TIP_V);
                        vertex(consumer, matrix, end.m_82549_(offset), edgeColor, edgeAlpha, u, BeamTextureRow.TIP_V);
                }
        }

        private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 position, int color, float alpha,
                        float u, float v) {
                // Each vertex supplies position, colour and texture coordinates in that order, as
                // the render type's vertex format expects.
                consumer.m_85982_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                        .m_85950_(ColorChannels.red(color), ColorChannels.green(color), ColorChannels.blue(color), alpha)
                        .m_7421_(u, v)
                        .m_5752_();
        }

        /** Builds the beam render types: additive glow, or translucent with depth for shader packs. */
        private abstract static class Types extends RenderType {
                private static final ResourceLocation TEXTURE = new ResourceLocation(ArcaneBeam.MOD_ID, ArcaneBeamIds.WHITE_TEXTURE_PATH);

                private Types() {
                        // The class is abstract, and this constructor only satisfies the
                        // superclass, so the nested type can reach RenderType's protected builders
                        // and shards.
                        super(null, null, null, 0, false, false, null, null);
                }

                static RenderType beam(String name, boolean shaderSafe) {
                        // The two types differ only in the transparency shard and the write shard;
                        // the texture, shader, cull setting and 256 buffer size are shared.
                        return m_173215_(ArcaneBeamIds.RENDER_TYPE_PREFIX + name, DefaultVertexFormat.f_85818_,
                                VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_()
                                        .m_173292_(f_173101_)
                                        .m_173290_(new TextureStateShard(TEXTURE, false, false))
                                        .m_110685_(shaderSafe ? f_110139_ : f_110136_)
                                        .m_110661_(f_110110_)
                                        .m_110687_(shaderSafe ? f_110114_ : f_110115_)
                                        .m_110691_(false));
                }
        }
}

/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.renderer.MultiBufferSource, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the game's buffer source, which fills vertex buffers and draws them when a batch ends,
 * this one only records each finished vertex: render type name, position, colour and light.
 */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Records every finished vertex instead of drawing it. */
    class BufferSource implements MultiBufferSource {
        public final List<Vertex> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new Recorder(type.toString());
        }

        /** Ends the type's batch: its vertices are already recorded. */
        public void m_109912_(RenderType type) {
        }

        public void clear() {
            drawn.clear();
        }

        /** The vertices drawn with render types whose name starts with the prefix. */
        public List<Vertex> drawn(String renderTypePrefix) {
            return drawn.stream().filter(v -> v.renderType().startsWith(renderTypePrefix)).toList();
        }

        public record Vertex(String renderType, float x, float y, float z,
                             float r, float g, float b, float a, int light) {
        }

        private final class Recorder implements VertexConsumer {
            private final String renderType;
            private double x;
            private double y;
            private double z;
            private int red = 255;
            private int green = 255;
            private int blue = 255;
            private int alpha = 255;
            private int light;

            Recorder(String renderType) {
                this.renderType = renderType;
            }

            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                this.x = x;
                this.y = y;
                this.z = z;
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                this.red = red;
                this.green = green;
                this.blue = blue;
                this.alpha = alpha;
                return this;
            }

            /**
             * UV, overlay and normal values are dropped here, in m_7122_ and in m_5601_; the game
             * stores them.
             */
            @Override
            public VertexConsumer m_7421_(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                this.light = u | v << 16;
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                return this;
            }

            @Override
            public void m_5752_() {
                drawn.add(new Vertex(renderType, (float) x, (float) y, (float) z,
                        red / 255.0F, green / 255.0F, blue / 255.0F, alpha / 255.0F, light));
            }
        }
    }
}

/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.renderer.RenderType, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game's, this render type runs no state setup or clear and ignores buffer size,
 * crumbling and sorting.
 */
public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name);
        this.format = format;
        this.mode = mode;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode,
                                                int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                                CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        // The game's version also sets shader, transparency, cull and other shards; this one adds
        // only the texture.
        return m_173215_("entity_translucent_emissive[" + texture + "]", DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, true, CompositeState.m_110628_()
                        .m_173290_(new TextureStateShard(texture, false, false)).m_110691_(false));
    }

    public static final class CompositeRenderType extends RenderType {
        public final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
            this.state = state;
        }
    }

    public static final class CompositeState {
        public final List<RenderStateShard> shards;

        CompositeState(List<RenderStateShard> shards) {
            this.shards = List.copyOf(shards);
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shard) { return add(shard); }
            public CompositeStateBuilder m_173290_(TextureStateShard shard) { return add(shard); }
            public CompositeStateBuilder m_110685_(TransparencyStateShard shard) { return add(shard); }
            public CompositeStateBuilder m_110661_(CullStateShard shard) { return add(shard); }
            public CompositeStateBuilder m_110671_(LightmapStateShard shard) { return add(shard); }
            public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) { return add(shard); }

            /**
             * Ignores the outline flag; a shard kind set twice stays twice, where the game keeps
             * the last.
             */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(shards);
            }
        }
    }
}

/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.client.renderer.RenderStateShard, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173068_ = new ShaderStateShard("rendertype_beacon_beam");
    protected static final ShaderStateShard f_173101_ = new ShaderStateShard("position_color_tex");
    protected static final ShaderStateShard f_173108_ = new ShaderStateShard("rendertype_entity_translucent");
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency");
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard("lightmap");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard("color_depth_write");

    protected final String f_110133_;

    /**
     * Shards in this stub hold only a name and set no render state, unlike Minecraft's, which run
     * setup and clear actions around drawing.
     */
    protected RenderStateShard(String name) {
        this.f_110133_ = name;
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String name) {
            super(name);
        }
    }

    protected static class TextureStateShard extends RenderStateShard {
        public final ResourceLocation texture;

        /**
         * The blur and mipmap arguments are ignored in this stub, while Minecraft's texture shard
         * applies them as the texture's filtering when its state is set up.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
            this.texture = texture;
        }
    }

    protected static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name);
        }
    }

    protected static class CullStateShard extends RenderStateShard {
        public CullStateShard(String name) {
            super(name);
        }
    }

    protected static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(String name) {
            super(name);
        }
    }

    protected static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(String name) {
            super(name);
        }
    }
}

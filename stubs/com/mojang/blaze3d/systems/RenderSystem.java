/*
 * Stand-in for Mojang blaze3d's com.mojang.blaze3d.systems.RenderSystem, written for Arcane Beam's build and
 * tests. Not the real class: it keeps the shader colour (GUI painting multiplies by it), the bound texture and
 * whether blending was switched on, as plain state.
 */
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    public static ResourceLocation shaderTexture;
    public static boolean blend;

    private RenderSystem() {
    }

    public static void m_157429_(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] m_157197_() {
        return SHADER_COLOR;
    }

    public static void m_157456_(int unit, ResourceLocation texture) {
        shaderTexture = texture;
    }

    public static void m_69478_() {
        blend = true;
    }
}

/*
 * Stand-in for Minecraft's net.minecraft.client.gui.GuiComponent, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class: fills, text and blits paint into GuiCanvas.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public abstract class GuiComponent {
    /** Blits paint this flat grey: the stand-in has no textures. */
    public static final int BLIT_GREY = 0xFF8B8B8B;

    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int argb) {
        GuiCanvas.fill(pose, x1, y1, x2, y2, argb);
    }

    public static void m_93236_(PoseStack pose, Font font, String text, int x, int y, int argb) {
        GuiCanvas.text(pose, text, x, y, argb, true);
    }

    public static void m_93215_(PoseStack pose, Font font, Component text, int centerX, int y, int argb) {
        String string = text.getString();
        GuiCanvas.text(pose, string, centerX - font.m_92895_(string) / 2, y, argb, true);
    }

    public static void m_93160_(PoseStack pose, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        GuiCanvas.fill(pose, x, y, x + width, y + height, BLIT_GREY);
    }
}

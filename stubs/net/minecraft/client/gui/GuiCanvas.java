/*
 * Not a Minecraft class: the in-memory screen that Arcane Beam's GUI stand-ins (GuiComponent, Font and the
 * widgets) paint into, so a test can read pixels and painted text and an example can save a PNG.
 * Positions go through the pose matrix; colours are multiplied by RenderSystem's shader colour.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class GuiCanvas {
    private static final java.awt.Font FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private static final List<String> TEXTS = new ArrayList<>();
    private static BufferedImage image;
    private static Graphics2D graphics;

    static {
        reset(640, 360);
    }

    private GuiCanvas() {
    }

    /** A new transparent canvas of this GUI-scaled size; forgets the painted text. */
    public static void reset(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(FONT);
        TEXTS.clear();
    }

    public static BufferedImage image() {
        return image;
    }

    public static int width() {
        return image.getWidth();
    }

    public static int height() {
        return image.getHeight();
    }

    /** The ARGB colour at (x, y). */
    public static int pixel(int x, int y) {
        return image.getRGB(x, y);
    }

    /** Every string painted since the last reset, in painting order. */
    public static List<String> texts() {
        return TEXTS;
    }

    public static void save(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }

    public static void fill(PoseStack pose, float x1, float y1, float x2, float y2, int argb) {
        float[] a = pose.m_85850_().m_85861_().transform(x1, y1, 0.0F);
        float[] b = pose.m_85850_().m_85861_().transform(x2, y2, 0.0F);
        int left = Math.round(Math.min(a[0], b[0]));
        int top = Math.round(Math.min(a[1], b[1]));
        graphics.setColor(tinted(argb));
        graphics.fillRect(left, top, Math.round(Math.max(a[0], b[0])) - left, Math.round(Math.max(a[1], b[1])) - top);
    }

    /** One line of text, its cell's top-left at (x, y), 6 pixels a character as Font measures it. */
    public static void text(PoseStack pose, String text, float x, float y, int argb, boolean shadow) {
        if ((argb & 0xFC000000) == 0) {
            argb |= 0xFF000000;
        }
        TEXTS.add(text);
        float[] at = pose.m_85850_().m_85861_().transform(x, y, 0.0F);
        int px = Math.round(at[0]);
        int py = Math.round(at[1]) + 7;
        if (shadow) {
            graphics.setColor(tinted(argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2));
            graphics.drawString(text, px + 1, py + 1);
        }
        graphics.setColor(tinted(argb));
        graphics.drawString(text, px, py);
    }

    private static Color tinted(int argb) {
        float[] shader = RenderSystem.m_157197_();
        return new Color(scale(argb >> 16, shader[0]), scale(argb >> 8, shader[1]), scale(argb, shader[2]),
                scale(argb >>> 24, shader[3]));
    }

    private static int scale(int channel, float factor) {
        return Math.max(0, Math.min(255, Math.round((channel & 255) * factor)));
    }
}

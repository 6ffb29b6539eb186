/*
 * Draws an atlas frame into a screen rectangle of any size as nine cells: corners at border size,
 * edges stretched along one axis and a stretched centre. Callers pass one of the Region constants
 * with the target rectangle.
 */
package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.ArcaneBeam;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws stretchable frames from the GUI atlas: the corners stay fixed, the edges and centre stretch.
 */
final class NineSliceRenderer {
    private static final ResourceLocation ATLAS = new ResourceLocation(ArcaneBeam.MOD_ID, "textures/gui/config_atlas.png");
    private static final int ATLAS_SIZE = 128;

    /** A frame in the atlas: its texel rectangle and the width of its fixed border. */
    record Region(int u, int v, int width, int height, int border) {}

    static final Region BUTTON = new Region(0, 0, 32, 20, 3);
    static final Region BUTTON_ACTIVE = new Region(0, 20, 32, 20, 3);
    static final Region INSET = new Region(32, 0, 24, 24, 3);
    static final Region COLOR_SLOT = new Region(32, 24, 24, 24, 3);
    static final Region GOLD_DRAWER = new Region(64, 0, 48, 48, 8);

    private NineSliceRenderer() {
    }

    static void draw(PoseStack poseStack, Region region, int x, int y, int width, int height) {
        RenderSystem.m_157456_(0, ATLAS);
        RenderSystem.m_69478_();
        // The border is capped at half the smaller side so the two borders never cross; at height
        // 4 with border 3 it becomes 2, and the texel border shrinks with it.
        int b = Math.min(region.border(), Math.min(width, height) / 2);
        // For BUTTON at width 100 the screen stops are x, x+3, x+97, x+100 against texel stops 0,
        // 3, 29, 32, so the centre stretches 26 texels over 94 pixels.
        int[] xs = {x, x + b, x + width - b, x + width};
        int[] ys = {y, y + b, y + height - b, y + height};
        int[] us = {region.u(), region.u() + b, region.u() + region.width() - b, region.u() + region.width()};
        int[] vs = {region.v(), region.v() + b, region.v() + region.height() - b, region.v() + region.height()};
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                int w = xs[column + 1] - xs[column];
                int h = ys[row + 1] - ys[row];
                // A cell with no width or height is skipped, such as the middle row when the
                // height is exactly twice the border.
                if (w > 0 && h > 0) {
                    GuiComponent.m_93160_(poseStack, xs[column], ys[row], w, h, us[column], vs[row],
                            us[column + 1] - us[column], vs[row + 1] - vs[row], ATLAS_SIZE, ATLAS_SIZE);
                }
            }
        }
    }
}

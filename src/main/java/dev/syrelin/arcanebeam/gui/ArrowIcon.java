package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;

/**
 * Pixel arrow glyphs, drawn with solid fills instead of font glyphs.
 */
final class ArrowIcon {
    private ArrowIcon() {
    }

    static int width(int size) {
        return size;
    }

    /**
     * Draws an arrow of the given size (tip-to-flare depth) horizontally centred
     * on {@code cx} and vertically on {@code cy}. It flares wide at the tail and
     * tapers to a single-pixel point at the tip. Drawn by filling one vertical run
     * of pixels per column, so it stays crisp with no diagonal strokes and needs
     * no image asset.
     */
    static void draw(PoseStack pose, int cx, int cy, int size, Direction direction, int color) {
        // Columns run from startX to startX+size-1; with size 5 and cx 10 that is x 8 to 12.
        int startX = cx - size / 2;
        for (int column = 0; column < size; column++) {
            // The tapering half-height: the base is wide, shrinking to a single
            // pixel at the tip (column 0 for LEFT, column size-1 for RIGHT).
            int half = column;
            int x = direction == Direction.LEFT ? startX + column : startX + size - 1 - column;
            // Column c spans 2c+1 pixels, from cy-c to cy+c, so a size-5 arrow is 9 pixels tall at
            // the tail.
            GuiComponent.m_93172_(pose, x, cy - half, x + 1, cy + half + 1, color);
        }
    }

    enum Direction {
        LEFT, RIGHT
    }

    /**
     * Draws two stacked arrows: an upper arrow pointing right and a lower one
     * pointing left, i.e. "swap left and right".
     */
    static void drawSwap(PoseStack pose, int cx, int cy, int color) {
        int length = 7; // half the horizontal span of each arrow
        int head = 5; // arrowhead depth
        // Each arrowhead reaches 4 pixels above and below its row, so rows at cy-5 and cy+5 leave
        // one clear pixel row at cy.
        int top = cy - 5;
        int bottom = cy + 5;
        // Upper: body, then an arrowhead on the right facing right.
        GuiComponent.m_93172_(pose, cx - length, top - 1, cx + length - head + 1, top + 2, color);
        arrowHead(pose, cx + length, top, head, Direction.RIGHT, color);
        // Lower: body, then an arrowhead on the left facing left.
        GuiComponent.m_93172_(pose, cx - length + head, bottom - 1, cx + length + 1, bottom + 2, color);
        arrowHead(pose, cx - length, bottom, head, Direction.LEFT, color);
    }

    /** A right/left-pointing arrowhead: widest at the tail, a point at {@code tipX}. */
    private static void arrowHead(PoseStack pose, int tipX, int cy, int depth, Direction direction, int color) {
        for (int column = 0; column < depth; column++) {
            int half = column;
            int x = direction == Direction.RIGHT ? tipX - column : tipX + column;
            GuiComponent.m_93172_(pose, x, cy - half, x + 1, cy + half + 1, color);
        }
    }
}

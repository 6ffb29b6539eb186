/*
 * Collects titled sections of rows, then packs them into two columns and turns each row into
 * absolute widget positions, text lines and swatch records, which render, widgets and colorSlotAt
 * later read. Callers build sections through add and the Section methods, then call layout with
 * the content area and scroll offset before rendering or hit-testing, because those methods read
 * only the lists that layout rebuilds. Each row's height is asked for twice per layout, once to
 * size its section and once to move the placement cursor, so it must depend only on the font and
 * inner width. contentHeight is the taller column in unscrolled content space, including the gap
 * after its last section.
 */
package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.FormattedCharSequence;

/**
 * Two-column vertical section layout for the appearance editor.
 * <p>
 * Each {@link Section} owns a header and a sequence of {@link Row}s.
 * Non-wide sections are stacked into whichever column is currently shorter
 * (the left one on a tie). Wide sections span both columns and take the full width.
 * <p>
 * Widgets, plain text and color swatches are positioned through this class.
 */
final class SectionLayout {

    /** Swatch hit box size in GUI pixels. */
    static final int SWATCH_WIDTH = 20;
    /**
     * Width of the hex box, also used as the hex hit-area width in colorSlotAt; 20 + 6 + 54 = 80,
     * so swatch, gap and box exactly fill one color cell.
     */
    static final int HEX_WIDTH = 54;
    private static final int SWATCH_GAP = 6;

    /** Width of one color cell. */
    private static final int COLOR_CELL_WIDTH = 80;
    private static final int COLOR_LABEL_HEIGHT = 12;
    /**
     * One color line is a 12 px label band plus 28 px for the swatch and box, 40 px in all.
     */
    private static final int COLOR_ROW_HEIGHT = COLOR_LABEL_HEIGHT + 28;
    /**
     * Horizontal padding on each side of a section, so innerWidth is sectionWidth - 14.
     */
    private static final int PAD = 7;
    /**
     * Rows start this far below a section's top; layout adds 4 more px to the section height as
     * bottom padding.
     */
    private static final int TITLE_HEIGHT = 17;
    private static final int COLUMN_GAP = 10;
    private static final int SECTION_GAP = 8;
    private static final int BUTTON_ROW = 23;
    private static final int BOX_ROW = 27;

    private static final int LABEL_COLOR = 0xFFD8D8D8;

    /** A selectable target color: swatch + hex box. */
    record ColorSlot(String label, EditBox box, int slot, boolean glow, IntSupplier color) {}

    /** One layout row; knows its own height for column packing. */
    private abstract static class Row {
        /**
         * Must equal the vertical space place uses, since layout advances its cursor by this value
         * after each row.
         */
        abstract int height(Font font, int innerWidth);

        /**
         * Coordinates arrive already in screen space, with scroll and section padding applied.
         */
        abstract void place(SectionLayout out, Font font, int x, int y, int innerWidth);
    }

    /** A titled group of rows. */
    final class Section {
        private final String title;
        private final boolean wide;
        /**
         * Rows are kept in insertion order and placed top to bottom in that order.
         */
        private final List<Row> rows = new ArrayList<>();

        private Section(String title, boolean wide) {
            this.title = title;
            this.wide = wide;
        }

        /** A full-width widget row. */
        Section widget(AbstractWidget widget) {
            // The widget is stretched to the full inner width of the section.
            rows.add(new Row() {
                @Override int height(Font font, int innerWidth) {
                    return BUTTON_ROW;
                }

                @Override void place(SectionLayout out, Font font, int x, int y, int innerWidth) {
                    out.put(widget, x, y, innerWidth);
                }
            });
            return this;
        }

        /** A label on the left with a box on the right. */
        Section labeled(String label, EditBox box, int boxWidth) {
            rows.add(new Row() {
                @Override int height(Font font, int innerWidth) {
                    return BOX_ROW;
                }

                @Override void place(SectionLayout out, Font font, int x, int y, int innerWidth) {
                    out.text(label, x + 2, y + 6, LABEL_COLOR);
                    // Right-aligns the box with a 4 px margin: innerWidth 200 and boxWidth 60 put
                    // it at x + 136; the label at y + 6 sits level with the box.
                    out.put(box, x + innerWidth - boxWidth - 4, y, boxWidth);
                }
            });
            return this;
        }

        /** A button that fills the row, followed by a fixed-width box and optional suffix. */
        Section buttonAndBox(AbstractWidget button, EditBox box, int boxWidth, String suffix) {
            rows.add(new Row() {
                @Override int height(Font font, int innerWidth) {
                    return BOX_ROW;
                }

                @Override void place(SectionLayout out, Font font, int x, int y, int innerWidth) {
                    // Worked case: innerWidth 200, boxWidth 50, a suffix measuring 10 gives
                    // suffixWidth 14 and buttonWidth 126, the box at x + 132 and the suffix at x +
                    // 187. With no suffix, buttonWidth is 144 and the box ends flush at x + 200.
                    int suffixWidth = suffix.isEmpty() ? 0 : font.m_92895_(suffix) + 4;
                    int buttonWidth = innerWidth - boxWidth - suffixWidth - (suffix.isEmpty() ? 6 : 10);
                    out.put(button, x, y, buttonWidth);
                    out.put(box, x + buttonWidth + 6, y, boxWidth);
                    if (!suffix.isEmpty()) {
                        out.text(suffix, x + buttonWidth + 6 + boxWidth + 5, y + 6, 0xFF9FB0B6);
                    }
                }
            });
            return this;
        }

        /** Wrapped descriptive text. */
        Section hint(String text) {
            rows.add(new Row() {
                @Override int height(Font font, int innerWidth) {
                    // Each wrapped line takes the font's line height plus 1, with 3 px below;
                    // place wraps again with the same width, so both calls yield the same lines.
                    return wrap(font, text, innerWidth).size() * (font.f_92710_ + 1) + 3;
                }

                @Override void place(SectionLayout out, Font font, int x, int y, int innerWidth) {
                    int lineY = y;
                    for (FormattedCharSequence line : wrap(font, text, innerWidth)) {
                        // Lines are already formatted sequences, so they go straight into the text
                        // list instead of through text().
                        out.lines.add(new TextLine(line, x, lineY, 0xFF9FB0B6));
                        lineY += font.f_92710_ + 1;
                    }
                }
            });
            return this;
        }

        /** Color swatches, each with a hex box beside it. */
        Section colors(List<ColorSlot> slots) {
            rows.add(new Row() {
                private int perRow(int innerWidth) {
                    // Fits 80 px cells with 8 px spacing, where n cells need n * 88 - 8, so 8 is
                    // added before dividing; innerWidth 346 gives 4 per row and 170 gives 2,
                    // clamped to 1..4.
                    return Math.max(1, Math.min(4, (innerWidth + 8) / (COLOR_CELL_WIDTH + 8)));
                }

                @Override int height(Font font, int innerWidth) {
                    // Ceiling division into lines of cells; an empty slot list gives height 0.
                    int lines = (slots.size() + perRow(innerWidth) - 1) / perRow(innerWidth);
                    return lines * COLOR_ROW_HEIGHT;
                }

                @Override void place(SectionLayout out, Font font, int x, int y, int innerWidth) {
                    int perRow = perRow(innerWidth);
                    // Spreads leftover width between cells so the last cell ends at the right
                    // edge: innerWidth 346 with 4 per row gives gap (346 - 320) / 3 = 8. A single
                    // cell per row sits at the left.
                    int gap = perRow > 1 ? (innerWidth - perRow * COLOR_CELL_WIDTH) / (perRow - 1) : 0;
                    for (int i = 0; i < slots.size(); i++) {
                        ColorSlot slot = slots.get(i);
                        int cellX = x + (i % perRow) * (COLOR_CELL_WIDTH + gap);
                        int cellY = y + (i / perRow) * COLOR_ROW_HEIGHT;
                        // Centers the label over the cell using its measured width.
                        out.text(slot.label(), cellX + COLOR_CELL_WIDTH / 2 - font.m_92895_(slot.label()) / 2,
                                cellY, 0xFF9FB0B6);
                        int controlY = cellY + COLOR_LABEL_HEIGHT;
                        out.put(slot.box(), cellX + SWATCH_WIDTH + SWATCH_GAP, controlY, HEX_WIDTH);
                        // Records the swatch at the cell's left edge, beside the hex box, for
                        // render and colorSlotAt to use.
                        out.swatches.add(new Swatch(slot, cellX, controlY));
                    }
                }
            });
            return this;
        }
    }

    private record TextLine(FormattedCharSequence text, int x, int y, int color) {}

    private record Swatch(ColorSlot slot, int x, int y) {}

    private record PlacedSection(String title, int x, int y, int width, int height) {}

    /**
     * Section definitions persist across layouts; the four lists below are outputs that each
     * layout call rebuilds.
     */
    private final List<Section> sections = new ArrayList<>();
    private final List<PlacedSection> placed = new ArrayList<>();
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private final List<TextLine> lines = new ArrayList<>();
    private final List<Swatch> swatches = new ArrayList<>();
    private int contentHeight;

    /**
     * Drops only the section definitions; the placed widgets, text and swatches stay until the
     * next layout call replaces them.
     */
    void clear() {
        sections.clear();
    }

    Section add(String title, boolean wide) {
        Section section = new Section(title, wide);
        sections.add(section);
        return section;
    }

    int contentHeight() {
        return contentHeight;
    }

    /**
     * The same list that layout clears and refills, in placement order; null widgets passed to
     * rows never appear in it.
     */
    List<AbstractWidget> widgets() {
        return widgets;
    }

    /**
     * Packs the sections into the two columns and places every row.
     *
     * @param left  left edge of the content area
     * @param top   top of the content area
     * @param width total content area width
     * @param scroll vertical scroll offset subtracted from content-space Y
     */
    void layout(Font font, int left, int top, int width, int scroll) {
        // Output lists are emptied first so a relayout after resize or scroll does not duplicate
        // entries.
        placed.clear();
        widgets.clear();
        lines.clear();
        swatches.clear();

        // Two equal columns split by a 10 px gap: width 410 gives 200 each, the right column
        // starting at left + 210.
        int columnWidth = (width - COLUMN_GAP) / 2;
        int[] columnY = {0, 0};

        for (Section section : sections) {
            int sectionWidth = section.wide ? width : columnWidth;
            int innerWidth = sectionWidth - PAD * 2;
            // Title band plus 4 px bottom padding, before any rows are added.
            int height = TITLE_HEIGHT + 4;
            for (Row row : section.rows) {
                height += row.height(font, innerWidth);
            }

            int contentX;
            int contentY;
            if (section.wide) {
                contentX = left;
                // A wide section starts below the taller column so it overlaps neither, and both
                // columns then resume below it.
                contentY = Math.max(columnY[0], columnY[1]);
                columnY[0] = contentY + height + SECTION_GAP;
                columnY[1] = columnY[0];
            } else {
                // Stack whole sections into whichever column is shorter.
                int column = columnY[0] <= columnY[1] ? 0 : 1;
                // Ties go to the left column through the <= test.
                contentX = left + column * (columnWidth + COLUMN_GAP);
                contentY = columnY[column];
                columnY[column] = contentY + height + SECTION_GAP;
            }

            // Packing works in content space; scroll is subtracted only here, so contentHeight
            // does not depend on scroll.
            int screenY = top + contentY - scroll;
            placed.add(new PlacedSection(section.title, contentX, screenY, sectionWidth, height));

            // Rows start below the title band and are inset by PAD.
            int rowY = screenY + TITLE_HEIGHT;
            int innerX = contentX + PAD;
            for (Row row : section.rows) {
                row.place(this, font, innerX, rowY, innerWidth);
                rowY += row.height(font, innerWidth);
            }
        }

        // Both columns end with a SECTION_GAP, so the reported height includes that trailing gap.
        contentHeight = Math.max(columnY[0], columnY[1]);
    }

    /**
     * A null widget is skipped, so rows can be given optional controls; otherwise its position
     * fields and width are set, then it is registered.
     */
    private void put(AbstractWidget widget, int x, int y, int width) {
        if (widget == null) {
            return;
        }
        widget.f_93620_ = x;
        widget.f_93621_ = y;
        widget.m_93674_(width);
        widgets.add(widget);
    }

    private void text(String text, int x, int y, int color) {
        // Plain strings are converted to a formatted sequence once, at layout time, for render to
        // draw.
        lines.add(new TextLine(new TextComponent(text).m_7532_(), x, y, color));
    }

    private static List<FormattedCharSequence> wrap(Font font, String text, int width) {
        return font.m_92923_(FormattedText.m_130775_(text), width);
    }

    /** Swatch (or, if requested, hex box) under the given mouse position, if any. */
    ColorSlot colorSlotAt(double mouseX, double mouseY, boolean includeHex) {
        for (Swatch swatch : swatches) {
            EditBox box = swatch.slot().box();
            if (!box.f_93624_ || !box.f_93623_) {
                continue;
            }
            if (inside(mouseX, mouseY, swatch.x(), swatch.y(), SWATCH_WIDTH, SWATCH_WIDTH)) {
                return swatch.slot();
            }
            if (includeHex && inside(mouseX, mouseY, box.f_93620_, box.f_93621_, HEX_WIDTH, SWATCH_WIDTH)) {
                return swatch.slot();
            }
        }
        return null;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds, so a point on the right or bottom edge is outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Draws section panels, their text and the color swatches. */
    void render(PoseStack poseStack, Font font, int accentRgb, int selectedSlot, boolean selectedGlow) {
        for (PlacedSection section : placed) {
            int x = section.x();
            int y = section.y();
            // Translucent panel fill, then a 2 px accent bar on the left whose alpha is forced to
            // 0x66 over the accent's RGB.
            GuiComponent.m_93172_(poseStack, x, y, x + section.width(), y + section.height(), 0x2605080D);
            GuiComponent.m_93172_(poseStack, x, y, x + 2, y + section.height(), 0x66000000 | (accentRgb & 0xFFFFFF));
            // Titles are upper-cased with Locale.ROOT so the result does not vary with the system
            // locale.
            GuiComponent.m_93236_(poseStack, font, section.title().toUpperCase(Locale.ROOT),
                    x + PAD, y + 5, accentRgb);
            // A 1 px divider just above the first row.
            GuiComponent.m_93172_(poseStack, x + PAD, y + TITLE_HEIGHT - 3,
                    x + section.width() - PAD, y + TITLE_HEIGHT - 2, 0x33F1BF5B);
        }

        for (TextLine line : lines) {
            font.m_92877_(poseStack, line.text(), line.x(), line.y(), line.color());
        }

        for (Swatch swatch : swatches) {
            if (!swatch.slot().box().f_93624_) {
                continue;
            }
            // Selection needs both the slot index and the glow flag to match, so the same index in
            // a glow and a non-glow group is told apart.
            boolean selected = swatch.slot().slot() == selectedSlot && swatch.slot().glow() == selectedGlow;
            drawSwatch(poseStack, swatch.x(), swatch.y(), swatch.slot().color().getAsInt(), selected);
        }
    }

    /**
     * The frame extends 2 px beyond the 20 px hit box and the color fill is inset 2 px, forced
     * opaque: x = 10 gives a frame over 8..32 and fill over 12..28.
     */
    static void drawSwatch(PoseStack poseStack, int x, int y, int color, boolean selected) {
        NineSliceRenderer.draw(poseStack, selected ? NineSliceRenderer.BUTTON_ACTIVE : NineSliceRenderer.COLOR_SLOT,
                x - 2, y - 2, SWATCH_WIDTH + 4, SWATCH_WIDTH + 4);
        GuiComponent.m_93172_(poseStack, x + 2, y + 2, x + SWATCH_WIDTH - 2, y + SWATCH_WIDTH - 2, 0xFF000000 | color);
    }
}

/*
 * Draws and lays out the left settings sidebar: a fixed title, one uppercase heading per page
 * group and one button per configuration page, inside a vertically scrollable band. The
 * constructor builds every button once and hands each to the caller's register function, keeping
 * whatever it returns. layout must run after any change to scroll, area or active page, because it
 * alone moves buttons, sets which are shown and rebuilds the heading list that render reads.
 * Scroll is a pixel offset subtracted from each unscrolled row position.
 */
package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.util.IntMath;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.TextComponent;

/**
 * The left navigation sidebar: title, grouped headings and the page-selector
 * buttons. Owns its own vertical scroll. Buttons are registered by the caller
 * (via the add-widget function), then visibility and position are applied in
 * {@link #layout}.
 */
final class ConfigNav {

    static final int WIDTH = 170;

    private static final int PAD = 14;
    private static final int HEADING_HEIGHT = 18;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_PITCH = 24;
    private static final int GROUP_GAP = 6;

    private final Map<ConfigPage, ThemeButton> buttons = new EnumMap<>(ConfigPage.class);
    private final List<Heading> headings = new ArrayList<>();
    private int scroll;
    private int top;
    private int bottom;
    private int contentHeight;

    private record Heading(String text, int y) {
    }

    ConfigNav(UnaryOperator<ThemeButton> register, Consumer<ConfigPage> onSelect) {
        for (ConfigPage page : ConfigPage.values()) {
            // Buttons span the width minus padding on both sides, 170 - 28 = 142 pixels; position
            // is filled in later by layout.
            ThemeButton button = new ThemeButton(0, 0, WIDTH - 2 * PAD, BUTTON_HEIGHT,
                    new TextComponent(page.label), b -> onSelect.accept(page));
            button.setAccent(page.accent);
            buttons.put(page, register.apply(button));
        }
    }

    /** Positions every button for the current scroll and active page. */
    void layout(int originX, int top, int bottom, ConfigPage active, boolean onScreen) {
        this.top = top;
        this.bottom = bottom;
        // Headings are rebuilt from scratch each pass, storing unscrolled y so render can apply
        // the current scroll itself.
        headings.clear();
        int y = top;
        ConfigPage.Group lastGroup = null;
        for (ConfigPage page : ConfigPage.values()) {
            // A heading starts whenever the group changes from the previous page, so a group split
            // into two runs of pages would get two headings.
            if (page.group != lastGroup) {
                lastGroup = page.group;
                // The gap goes only between groups, never above the first heading.
                if (y > top) {
                    y += GROUP_GAP;
                }
                headings.add(new Heading(lastGroup.label.toUpperCase(Locale.ROOT), y));
                y += HEADING_HEIGHT;
            }
            ThemeButton button = buttons.get(page);
            button.f_93620_ = originX + PAD;
            button.f_93621_ = y - scroll;
            button.setSelected(page == active);
            // Only buttons lying wholly inside the band are shown and clickable; a partly clipped
            // button is hidden.
            boolean visible = button.f_93621_ >= top && button.f_93621_ + BUTTON_HEIGHT <= bottom;
            button.f_93624_ = onScreen && visible;
            button.f_93623_ = onScreen && visible;
            y += BUTTON_PITCH;
        }
        // With three groups and twelve pages this is 2*6 + 3*18 + 12*24 = 354, including the
        // spacing after the last button; in a 300-pixel band the scroll limit is 54.
        contentHeight = y - top;
        int max = maxScroll();
        if (scroll > max) {
            scroll = max;
            // The second pass leaves contentHeight unchanged, so scroll is now within range and
            // this recursion stops after one level.
            layout(originX, top, bottom, active, onScreen); // re-place with the clamped scroll
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - (bottom - top));
    }

    /** Wheel-scrolls the sidebar; returns true if it scrolled. */
    boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // The hit test uses x from 0, not the layout origin, and top/bottom from the last layout
        // call.
        if (mouseX < 0 || mouseX >= WIDTH || mouseY < top || mouseY >= bottom) {
            return false;
        }
        if (maxScroll() <= 0) {
            return false;
        }
        // One notch moves one button pitch; positive wheel values scroll toward the top. Buttons
        // keep their old positions until layout runs again.
        scroll = IntMath.clamp(scroll + (scrollY > 0 ? -BUTTON_PITCH : BUTTON_PITCH), 0, maxScroll());
        return true;
    }

    /** Resets scroll to the top. */
    void resetScroll() {
        scroll = 0;
    }

    /** Current scroll offset. */
    int scroll() {
        return scroll;
    }

    void render(PoseStack ms, Font font) {
        GuiComponent.m_93236_(ms, font, "Arcane Beam", PAD, 16, 0xFFEAF6F8);
        GuiComponent.m_93172_(ms, PAD, 32, WIDTH - PAD, 33, 0xAAF1BF5B);
        for (Heading heading : headings) {
            int y = heading.y() - scroll;
            // As with buttons, a heading is drawn only if it fits fully inside the band.
            if (y >= top && y + HEADING_HEIGHT <= bottom) {
                GuiComponent.m_93236_(ms, font, heading.text(), PAD, y + 4, 0xFF9FB0B6);
            }
        }
    }
}

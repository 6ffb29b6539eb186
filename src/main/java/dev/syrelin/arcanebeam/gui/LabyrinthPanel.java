/*
 * Builds the labyrinth route settings controls, keeps them in step with the shared labyrinth
 * settings and places them into layout sections. create must run first: it makes every button and
 * edit box, hands each to the caller's add function and wires wheel handlers; layout, colorSlots
 * and refresh all read the fields it fills. Every edit writes straight into the shared settings
 * object and asks the config to save, while refresh copies the settings back into the widgets'
 * text and labels. The updating flag stops refresh's own text changes from being parsed back into
 * the settings.
 */
package dev.syrelin.arcanebeam.gui;

import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.LabyrinthSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.DoubleConsumer;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.TextComponent;

final class LabyrinthPanel {
    static final int ROUTE_COLOR_SLOT = 0;
    /**
     * Accepts partial input while typing: an optional '#' then up to six hex digits.
     */
    private static final String HEX_PATTERN = "#?[0-9a-fA-F]{0,6}";
    /**
     * Allows at most one digit before an optional point and up to two after it, so "0.75", "1."
     * and ".5" all pass the filter.
     */
    private static final String DECIMAL_PATTERN = "[0-9]{0,1}(\\.[0-9]{0,2})?";
    static final String HINT = "Off by default. Inside the Living, Gilded and Ornate village labyrinths "
            + "and the Wolds labyrinth room it scans the maze around you and draws one line from you to "
            + "the exit, down the middle of the halls and stairs. It appears once you are inside the maze "
            + "(not in the exit passage) and needs a render distance of 4 chunks or more so the whole "
            + "room is loaded.";
    static final String KEY_HINT = "Hold key mode uses the \"Show labyrinth route\" key (Tab by default; "
            + "change it under Controls).";

    private final Font font;
    private final UnaryOperator<AbstractWidget> addContent;
    private final Runnable refreshScreen;

    ThemeButton enabledButton;
    ThemeButton visibilityButton;
    ThemeButton fullbrightButton;
    ThemeButton chevronsButton;
    final List<EditBox> colorBoxes = new ArrayList<>();
    EditBox opacityBox;
    EditBox widthBox;
    EditBox thicknessBox;
    EditBox elevationBox;
    EditBox distanceBox;
    /**
     * True only while refresh is writing text into the boxes; the responders return early while it
     * is set.
     */
    private boolean updating;

    LabyrinthPanel(Font font, UnaryOperator<AbstractWidget> addContent, Runnable refreshScreen) {
        this.font = font;
        this.addContent = addContent;
        this.refreshScreen = refreshScreen;
    }

    private static LabyrinthSettings settings() {
        return ArcaneBeamConfig.INSTANCE.labyrinth;
    }

    void create(BiConsumer<EditBox, Wheel> wheel) {
        // Cleared so a second create call does not leave stale boxes ahead of the new one at slot
        // 0.
        colorBoxes.clear();
        enabledButton = button(() -> settings().enabled = !settings().enabled);
        // Visibility cycles to the next mode and stores that mode's id, not the mode itself.
        visibilityButton = button(() -> settings().visibility =
                settings().visibilityMode().next().id);
        fullbrightButton = button(() -> settings().fullbright = !settings().fullbright);
        chevronsButton = button(() -> settings().chevrons = !settings().chevrons);

        colorBoxes.add(colorBox("Route Color", ROUTE_COLOR_SLOT));
        opacityBox = decimalBox("Opacity", value -> setOpacity(value));
        widthBox = decimalBox("Width", value -> setWidth(value));
        thicknessBox = decimalBox("Thickness", value -> setThickness(value));
        elevationBox = decimalBox("Elevation", value -> setElevation(value));
        distanceBox = integerBox("Max Distance");

        wheel.accept(opacityBox, (up, coarse) -> {
            setOpacity(settings().opacity + step(up, coarse));
            refresh();
        });
        wheel.accept(widthBox, (up, coarse) -> {
            setWidth(settings().width + step(up, coarse));
            refresh();
        });
        wheel.accept(thicknessBox, (up, coarse) -> {
            setThickness(settings().thickness + step(up, coarse));
            refresh();
        });
        wheel.accept(elevationBox, (up, coarse) -> {
            setElevation(settings().elevation + step(up, coarse));
            refresh();
        });
        wheel.accept(distanceBox, (up, coarse) -> {
            // Distance steps in whole blocks, 1 per notch or 8 when coarse, and setDistance clamps
            // the result.
            setDistance(settings().maxDistance + (up ? 1 : -1) * (coarse ? 8 : 1));
            refresh();
        });
    }

    List<SectionLayout.ColorSlot> colorSlots() {
        List<SectionLayout.ColorSlot> slots = new ArrayList<>();
        slots.add(new SectionLayout.ColorSlot("Route Color", colorBoxes.get(ROUTE_COLOR_SLOT),
                ROUTE_COLOR_SLOT, false, () -> color(ROUTE_COLOR_SLOT)));
        return slots;
    }

    void layout(SectionLayout sections, int boxWidth) {
        sections.add("Setup", false)
                .widget(enabledButton).widget(visibilityButton).widget(chevronsButton)
                .hint("One line from you to the exit, down the middle of the halls.");
        sections.add("Look", false)
                .widget(fullbrightButton)
                .labeled("Opacity", opacityBox, boxWidth)
                .labeled("Width", widthBox, boxWidth)
                .labeled("Thickness", thicknessBox, boxWidth)
                .labeled("Elevation", elevationBox, boxWidth)
                .labeled("Max Distance", distanceBox, boxWidth);
        sections.add("Colors", true).colors(colorSlots());
        sections.add("About", true).hint(HINT).hint(KEY_HINT);
    }

    int color(int slot) {
        // The slot argument is ignored because the route colour is the only colour.
        return settings().routeColor;
    }

    void setColor(int slot, int color) {
        // Only the low 24 bits are kept, so any alpha byte passed in is dropped.
        settings().routeColor = color & 0xFFFFFF;
    }

    void refresh() {
        // Returns early before create has made the widgets.
        if (enabledButton == null) {
            return;
        }
        LabyrinthSettings s = settings();
        enabledButton.m_93666_(new TextComponent("Labyrinth Breadcrumbs: " + (s.enabled ? "On" : "Off")));
        visibilityButton.m_93666_(new TextComponent("Show Route: " + s.visibilityMode().label));
        fullbrightButton.m_93666_(new TextComponent("Fullbright Route: " + (s.fullbright ? "On" : "Off")));
        chevronsButton.m_93666_(new TextComponent("Flow Chevrons: " + (s.chevrons ? "On" : "Off")));

        updating = true;
        // finally clears the flag even if a box throws, otherwise every later user edit would be
        // ignored.
        try {
            for (int slot = 0; slot < colorBoxes.size(); slot++) {
                // 0x78E3B2 becomes "#78E3B2"; the box is rewritten only when its text differs.
                String hex = String.format(Locale.ROOT, "#%06X", color(slot) & 0xFFFFFF);
                if (!hex.equals(colorBoxes.get(slot).m_94155_())) {
                    colorBoxes.get(slot).m_94144_(hex);
                }
            }
            opacityBox.m_94144_(hundredths(s.opacity));
            widthBox.m_94144_(hundredths(s.width));
            thicknessBox.m_94144_(hundredths(s.thickness));
            elevationBox.m_94144_(hundredths(s.elevation));
            distanceBox.m_94144_(Integer.toString(s.maxDistance));
        } finally {
            updating = false;
        }
    }

    private ThemeButton button(Runnable toggle) {
        // Starts with empty text; refresh supplies the label. Each click toggles, requests a save,
        // then refreshes the whole screen.
        ThemeButton button = new ThemeButton(0, 0, 220, 20, TextComponent.f_131282_, b -> {
            toggle.run();
            ArcaneBeamConfig.requestSave();
            refreshScreen.run();
        });
        addContent.apply(button);
        return button;
    }

    private EditBox colorBox(String label, int slot) {
        EditBox box = new EditBox(font, 0, 0, SectionLayout.HEX_WIDTH, 20, new TextComponent(label));
        // Seven characters fit a '#' plus six hex digits.
        box.m_94199_(7);
        box.m_94153_(value -> value.isEmpty() || value.matches(HEX_PATTERN));
        box.m_94151_(value -> {
            if (updating || value == null) return;
            String hex = value.startsWith("#") ? value.substring(1) : value;
            // Partial input such as "#FFF" is ignored until all six digits are typed; six hex
            // digits always fit in an int.
            if (hex.length() != 6) return;
            try { setColor(slot, Integer.parseInt(hex, 16)); ArcaneBeamConfig.requestSave(); }
            catch (NumberFormatException ignored) { }
        });
        addContent.apply(box);
        return box;
    }

    private EditBox decimalBox(String label, DoubleConsumer setter) {
        EditBox box = new EditBox(font, 0, 0, 54, 20, new TextComponent(label));
        box.m_94199_(5);
        box.m_94153_(value -> value.isEmpty() || value.matches(DECIMAL_PATTERN));
        box.m_94151_(value -> {
            // An empty box or a lone point is not committed; "1." parses to 1.0 and ".5" to 0.5,
            // and the setter clamps the result.
            if (updating || value == null || value.isEmpty() || ".".equals(value)) return;
            try { setter.accept(Double.parseDouble(value)); ArcaneBeamConfig.requestSave(); }
            catch (NumberFormatException ignored) { }
        });
        addContent.apply(box);
        return box;
    }

    private EditBox integerBox(String label) {
        EditBox box = new EditBox(font, 0, 0, 54, 20, new TextComponent(label));
        box.m_94199_(3);
        // Up to three digits, 0 to 999, before setDistance clamps it to the allowed range.
        box.m_94153_(value -> value.isEmpty() || value.matches("[0-9]{0,3}"));
        box.m_94151_(value -> {
            if (updating || value == null || value.isEmpty()) return;
            try { setDistance(Integer.parseInt(value)); ArcaneBeamConfig.requestSave(); }
            catch (NumberFormatException ignored) { }
        });
        addContent.apply(box);
        return box;
    }

    @FunctionalInterface
    interface Wheel {
        void scroll(boolean up, boolean coarse);
    }

    private static double step(boolean up, boolean coarse) {
        // Fine steps move by 0.01 and coarse steps by 0.1, matching the two decimals the boxes
        // show.
        double s = coarse ? 0.1 : 0.01;
        return up ? s : -s;
    }

    private static double clamp(double value, float min, float max) {
        // Clamps, then rounds to hundredths: 0.456 becomes 45.6, rounds to 46, giving 0.46.
        return Math.round(Math.max(min, Math.min(max, value)) * 100.0) / 100.0;
    }

    private void setOpacity(double value) { settings().opacity = (float) clamp(value, LabyrinthSettings.MIN_OPACITY, LabyrinthSettings.MAX_OPACITY); }
    private void setWidth(double value) { settings().width = (float) clamp(value, LabyrinthSettings.MIN_WIDTH, LabyrinthSettings.MAX_WIDTH); }
    private void setThickness(double value) { settings().thickness = (float) clamp(value, LabyrinthSettings.MIN_THICKNESS, LabyrinthSettings.MAX_THICKNESS); }
    private void setElevation(double value) { settings().elevation = (float) clamp(value, LabyrinthSettings.MIN_ELEVATION, LabyrinthSettings.MAX_ELEVATION); }
    private void setDistance(int value) { settings().maxDistance = Math.max(LabyrinthSettings.MIN_DISTANCE, Math.min(LabyrinthSettings.MAX_DISTANCE, value)); }

    private static String hundredths(double value) {
        // Locale.ROOT keeps a '.' separator, so refreshed text still matches the decimal filter.
        return String.format(Locale.ROOT, "%.2f", value);
    }
}

/*
 * Builds and runs the settings screen: a navigation column, a swap button that moves it between
 * sides, and a scrolling column of titled sections whose widgets read and write the live config
 * objects through getter and setter lambdas. Picking a page resets the scroll and rebuilds every
 * content widget from scratch, and relayout then places them through SectionLayout, showing only
 * those that fit between the header strip and the bottom edge. Each edit path (buttons, sliders,
 * hex boxes, origin offsets) ends by asking ArcaneBeamConfig for a save. While the start-position
 * editor is open it gets first claim on mouse input, and the page widgets and swap button are
 * hidden and inactive. The screen also reports which beam, blast wave or lightning preview its
 * page shows, and hides the HUD while open, restoring it afterwards.
 */
package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.ability.manastealer.ManaStealerVisualConfig;
import dev.syrelin.arcanebeam.beam.BeamKind;
import dev.syrelin.arcanebeam.beam.PreviewScreenState;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.config.model.ArchonSettings;
import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.config.model.BlastWaveSettings;
import dev.syrelin.arcanebeam.config.model.Config;
import dev.syrelin.arcanebeam.config.model.DungeonGlobeMapSettings;
import dev.syrelin.arcanebeam.config.model.FadeInStyle;
import dev.syrelin.arcanebeam.config.model.FadeOutStyle;
import dev.syrelin.arcanebeam.config.model.LightningSoundMode;
import dev.syrelin.arcanebeam.config.model.LightningStrikeSettings;
import dev.syrelin.arcanebeam.config.model.ShaderCompatibility;
import dev.syrelin.arcanebeam.config.model.SmiteSettings;
import dev.syrelin.arcanebeam.config.model.SoundChoice;
import dev.syrelin.arcanebeam.config.model.StartHand;
import dev.syrelin.arcanebeam.config.model.StormArrowProjectileSoundMode;
import dev.syrelin.arcanebeam.config.model.StormArrowSettings;
import dev.syrelin.arcanebeam.config.model.StormArrowSoundMode;
import dev.syrelin.arcanebeam.config.model.UiSettings;
import dev.syrelin.arcanebeam.config.model.VaultAltarSettings;
import dev.syrelin.arcanebeam.config.model.VaultAltarSoundMode;
import dev.syrelin.arcanebeam.update.UpdateNoticeFilter;
import dev.syrelin.arcanebeam.util.Features;
import dev.syrelin.arcanebeam.util.IntMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

/**
 * The config screen: the page list on the side {@link UiSettings#panelSide} names, one page of settings
 * beside it. Every edit lands in {@link ArcaneBeamConfig#INSTANCE} at once and asks for a save.
 */
public final class ArcaneBeamConfigScreen extends Screen implements PreviewScreenState {
    /**
     * Height of the header strip: relayout hides content above this y, rendering paints over it,
     * and maxScroll subtracts it from the room available.
     */
    private static final int TOP = 30;
    /**
     * Allows partial input while typing: an optional '#' and then up to six hex digits. So '#',
     * '#F' and 'FF9E6' pass, while a 'G' or a seventh digit is refused.
     */
    private static final String HEX_PATTERN = "#?[0-9a-fA-F]{0,6}";

    /**
     * Screen passed to m_91152_ when this one closes.
     */
    private final Screen parent;
    private final SectionLayout sections = new SectionLayout();
    /**
     * Widgets of the current page only. Nav and swap are registered without joining this list, so
     * they survive buildPage.
     */
    private final List<AbstractWidget> content = new ArrayList<>();
    /**
     * Labyrinth edit boxes mapped to their wheels. Mouse scroll over a visible box steps its wheel
     * instead of scrolling the page. The map is cleared on each rebuild.
     */
    private final Map<EditBox, LabyrinthPanel.Wheel> wheels = new HashMap<>();
    /**
     * Current page. It is kept across m_7856_ calls, so re-running that method shows the same page
     * again.
     */
    private ConfigPage page = ConfigPage.ARCANE;
    private ConfigNav nav;
    private ThemeButton swap;
    /**
     * Start-position editor. It is created in m_7856_ and consulted by relayout, by rendering and
     * by every mouse handler.
     */
    private StartPositionWidget origin;
    /**
     * Pixel offset of the content column. Relayout and the scroll handler keep it within
     * 0..maxScroll.
     */
    private int scroll;
    /**
     * HUD flag saved by hideHud. Null means nothing is saved, which is how hideHud avoids saving
     * twice and m_7861_ avoids restoring twice.
     */
    private Boolean hudWasHidden;

    public ArcaneBeamConfigScreen(Screen parent) {
        super(new TextComponent("Arcane Beam"));
        this.parent = parent;
    }

    /**
     * Shared live config. Every widget on the screen edits these objects in place.
     */
    private static Config cfg() {
        return ArcaneBeamConfig.INSTANCE;
    }

    /**
     * Creates the fixed controls (nav, panel-side swap, origin editor) and then builds the current
     * page.
     */
    @Override
    protected void m_7856_() {
        hideHud();
        content.clear();
        // ConfigNav registers its own widgets through m_142416_ and calls select when a page entry
        // is picked.
        nav = new ConfigNav(this::m_142416_, this::select);
        swap = m_142416_(new ThemeButton(0, 0, 24, 18, TextComponent.f_131282_, b -> {
            // Flips the side, so LEFT becomes RIGHT and back. It then saves and relayouts, so nav,
            // swap and content all move at once.
            cfg().ui.panelSide = cfg().ui.panelOnRight() ? UiSettings.LEFT : UiSettings.RIGHT;
            ArcaneBeamConfig.requestSave();
            relayout();
        }));
        // The editor's close callback closes it and relayouts, which makes the page widgets
        // visible again.
        origin = new StartPositionWidget(f_96547_, this::m_142416_, () -> {
            origin.close();
            relayout();
        }, ArcaneBeamConfig::requestSave);
        buildPage();
    }

    /** Replaces the page's widgets with those of {@link #page}, for its settings objects as they are now. */
    private void buildPage() {
        // Removes the old page's widgets before building new ones. The lambdas capture settings
        // objects, so rebuilding is also how a changed profile takes effect.
        content.forEach(this::m_169411_);
        content.clear();
        wheels.clear();
        sections.clear();
        // Profile controls come first, above the page's own sections.
        if (page.hasProfiles) {
            profileSection(profiles());
        }
        switch (page) {
            // Arcane and rail share the beam builder. previewKind maps the page to its kind, and
            // that kind's settings are the ones edited.
            case ARCANE, RAIL -> beam(previewKind().settings(), page == ConfigPage.RAIL);
            case LIGHTNING_STRIKE -> lightning(cfg().lightningStrike);
            case STORM_ARROW -> storm(cfg().stormArrow);
            // Smite, archon and blast wave reuse storm, which checks the runtime type of the
            // settings to choose sections and ranges.
            case SMITE -> storm(cfg().smite);
            case ARCHON -> storm(cfg().archon);
            case BLAST_WAVE -> storm(cfg().blastWave);
            case VAULT_ALTAR -> altar(cfg().vaultAltar);
            case GLOBE_MAP -> globe(cfg().dungeonGlobeMap);
            case MANA_TRAP -> manaTrap();
            case LABYRINTH -> labyrinth();
            case UPDATE_NOTICES -> updates();
        }
        // The origin section is added last, so it sits below the colours. Its button opens the
        // editor with the screen's f_96543_ and f_96544_, then relayouts to hide the page.
        if (page.hasOriginWidget()) {
            sections.add("Start Position", false).widget(button(() -> "Edit Start Position", () -> {
                origin.open(originTarget(), f_96543_, f_96544_);
                relayout();
            }));
        }
        // Every rebuild ends in a layout pass, since new widgets are created at 0,0.
        relayout();
    }

    /**
     * Called when a page is picked in the nav. Scroll returns to 0 so the new page opens at its
     * top rather than at the old offset.
     */
    private void select(ConfigPage next) {
        page = next;
        scroll = 0;
        buildPage();
    }

    /**
     * Nav's x: against the right edge (f_96543_ minus the nav width) when the panel is on the
     * right, otherwise 0.
     */
    private int navX() {
        return cfg().ui.panelOnRight() ? f_96543_ - ConfigNav.WIDTH : 0;
    }

    /**
     * Content's x, with 12 px of padding, placed past the nav when the nav is on the left.
     */
    private int contentLeft() {
        return cfg().ui.panelOnRight() ? 12 : ConfigNav.WIDTH + 12;
    }

    /**
     * Content height minus the room below the header and an 8 px margin, floored at 0. With a
     * content height of 500 and f_96544_ of 240, this is 500 - 202 = 298. Content shorter than the
     * room gives 0.
     */
    private int maxScroll() {
        return Math.max(0, sections.contentHeight() - (f_96544_ - TOP - 8));
    }

    /**
     * Positions everything for the current side, scroll and editor state. It runs after any change
     * to those and after every rebuild.
     */
    private void relayout() {
        int navX = navX();
        nav.layout(navX, 40, f_96544_ - 6, page, !origin.isOpen());
        swap.f_93620_ = navX + ConfigNav.WIDTH - 38;
        swap.f_93621_ = 9;
        // The swap button is hidden and inactive while the editor is open.
        swap.f_93624_ = swap.f_93623_ = !origin.isOpen();
        origin.setPanelOnRight(cfg().ui.panelOnRight());
        // Clamps before laying out, since the page height or f_96544_ may have shrunk since the
        // offset was set.
        scroll = IntMath.clamp(scroll, 0, maxScroll());
        // Every content widget is hidden first, so any widget the section layout does not place
        // stays hidden.
        content.forEach(widget -> widget.f_93624_ = false);
        // Content width is what is left beside the nav, minus 24 px of padding.
        sections.layout(f_96547_, contentLeft(), TOP, f_96543_ - ConfigNav.WIDTH - 24, scroll);
        // Only widgets lying wholly between TOP and 4 px above the bottom are shown and clickable.
        // A slider scrolled halfway under the header is both hidden and inert, so it cannot be
        // pressed through the header strip.
        for (AbstractWidget widget : sections.widgets()) {
            widget.f_93624_ = widget.f_93623_ = !origin.isOpen() && widget.f_93621_ >= TOP
                    && widget.f_93621_ + widget.m_93694_() <= f_96544_ - 4;
        }
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // Page chrome is drawn only while the editor is closed.
        if (!origin.isOpen()) {
            int navX = navX();
            int left = contentLeft();
            // Translucent backing for the content column, with the sections drawn on top of it.
            m_93172_(poseStack, left - 12, 0, left + f_96543_ - ConfigNav.WIDTH - 12, f_96544_, 0xB0080C12);
            sections.render(poseStack, f_96547_, page.accent, -1, false);
            // A near-opaque strip over the top TOP-2 pixels covers sections scrolled up into it,
            // and the breadcrumb is drawn over that strip.
            m_93172_(poseStack, left - 12, 0, left + f_96543_ - ConfigNav.WIDTH - 12, TOP - 2, 0xF0080C12);
            m_93236_(poseStack, f_96547_, page.breadcrumb(), left, 11, page.accent);
            // Nav background, then the nav drawn in a pose pushed and translated by navX, so
            // ConfigNav uses its own coordinates. For the same reason, m_6050_ subtracts navX from
            // mouseX.
            m_93172_(poseStack, navX, 0, navX + ConfigNav.WIDTH, f_96544_, 0xE00B0F14);
            poseStack.m_85836_();
            poseStack.m_85837_(navX, 0, 0);
            nav.render(poseStack, f_96547_);
            poseStack.m_85849_();
        }
        // The editor is drawn before the widgets, then super draws the registered widgets.
        origin.render(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        // The swap arrow is drawn after the widgets so it lies on the swap button, offset +12/+9
        // into its 24 by 18 box.
        if (!origin.isOpen()) {
            ArrowIcon.drawSwap(poseStack, swap.f_93620_ + 12, swap.f_93621_ + 9, 0xFFF1BF5B);
        }
    }

    @Override
    public void m_96624_() {
        // Ticks the editor and each edit box on the page.
        origin.tick();
        content.forEach(widget -> {
            if (widget instanceof EditBox box) box.m_94120_();
        });
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The editor gets first claim on clicks, and screen widgets receive a click only if the
        // editor declines it. Drag and release below follow the same order.
        return origin.mouseClicked(mouseX, mouseY, button) || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return origin.mouseDragged(mouseX, mouseY, f_96543_, f_96544_)
                || super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return origin.mouseReleased() || super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll is offered in this order: the editor, then the nav, then a hovered labyrinth
        // wheel box, and last the page itself.
        if (origin.mouseScrolled(mouseX, mouseY, delta, m_96638_())) {
            return true;
        }
        // With the editor open, a scroll it does not consume moves nothing else.
        if (origin.isOpen()) {
            return false;
        }
        // The nav is given mouseX shifted into its translated coordinates.
        if (!nav.mouseScrolled(mouseX - navX(), mouseY, delta)) {
            for (Map.Entry<EditBox, LabyrinthPanel.Wheel> entry : wheels.entrySet()) {
                // Hidden boxes are skipped, so a wheel scrolled out of view cannot be stepped.
                if (entry.getKey().f_93624_ && entry.getKey().m_5953_(mouseX, mouseY)) {
                    // The direction comes from the sign of delta. The m_96638_ flag is passed
                    // through to the wheel.
                    entry.getValue().scroll(delta > 0, m_96638_());
                    return true;
                }
            }
            // Each notch moves 20 px: a delta of 1 lowers scroll by 20, toward the top, clamped to
            // 0..maxScroll.
            scroll = IntMath.clamp(scroll - (int) (delta * 20), 0, maxScroll());
        }
        // Relayout runs after whichever handler took the scroll, and the event is reported as
        // handled.
        relayout();
        return true;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    /** Gives the HUD back as it was before {@link #hideHud()}. */
    @Override
    public void m_7861_() {
        // Restores only if hideHud saved a flag. Clearing it afterwards lets a later hideHud save
        // afresh.
        if (hudWasHidden != null) {
            Features.GUI.<Minecraft>wrap(mc -> mc.f_91066_.f_92062_ = hudWasHidden).accept(f_96541_);
            hudWasHidden = null;
        }
    }

    /** Hides the HUD while the screen is open, so the previews are seen clearly. */
    private void hideHud() {
        // Saves the current flag once and forces it to true. The null check keeps a second call
        // from saving the forced true and losing the player's own setting.
        if (hudWasHidden == null) {
            Features.GUI.<Minecraft>wrap(mc -> {
                hudWasHidden = mc.f_91066_.f_92062_;
                mc.f_91066_.f_92062_ = true;
            }).accept(f_96541_);
        }
    }

    @Override
    public BeamKind previewKind() {
        // Null on every page other than arcane and rail. The beam builder and originTarget read
        // their settings from this kind.
        return page == ConfigPage.ARCANE ? BeamKind.ARCANE : page == ConfigPage.RAIL ? BeamKind.RAIL : null;
    }

    @Override
    public boolean blastWaveSelected() {
        return page == ConfigPage.BLAST_WAVE;
    }

    @Override
    public boolean lightningSelected() {
        return page == ConfigPage.LIGHTNING_STRIKE;
    }

    // Widgets

    private <T extends AbstractWidget> T content(T widget) {
        // Marks the widget as page content, so buildPage removes it on the next rebuild, and
        // registers it with the screen.
        content.add(widget);
        return m_142416_(widget);
    }

    private SectionLayout.Section section(String title) {
        return sections.add(title, false);
    }

    /** A button showing {@code text}; a press runs {@code action}, asks for a save and updates the text. */
    private ThemeButton button(Supplier<String> text, Runnable action) {
        // The label is re-read after the action and the save request, so toggles and cycles show
        // their new value. Position is set later by the layout.
        return content(new ThemeButton(0, 0, 200, 20, new TextComponent(text.get()), b -> {
            action.run();
            ArcaneBeamConfig.requestSave();
            b.m_93666_(new TextComponent(text.get()));
        }));
    }

    private ThemeButton toggle(String label, BooleanSupplier get, Consumer<Boolean> set) {
        // A press flips the flag read through get, so 'Glow: On' becomes 'Glow: Off'.
        return button(() -> label + ": " + (get.getAsBoolean() ? "On" : "Off"), () -> set.accept(!get.getAsBoolean()));
    }

    /** Steps through a mode enum, stored by its id. */
    private <E> ThemeButton cycle(String label, E[] modes, Function<E, String> id, Function<E, String> name,
                                  Supplier<String> get, Consumer<String> set) {
        // The label shows the mode matching the stored id. A press stores the id of the following
        // mode, wrapping from last to first: with modes A, B, C and C stored, a press stores A.
        return button(() -> label + ": " + name.apply(modes[index(modes, id, get.get())]),
                () -> set.accept(id.apply(modes[(index(modes, id, get.get()) + 1) % modes.length])));
    }

    /**
     * Returns the position of the mode whose id equals current. An unmatched or null current gives
     * 0, so the first mode is shown and the next press stores the second.
     */
    private static <E> int index(E[] modes, Function<E, String> id, String current) {
        for (int i = 0; i < modes.length; i++) {
            if (id.apply(modes[i]).equals(current)) return i;
        }
        return 0;
    }

    private ThemeButton shader(Supplier<String> get, Consumer<String> set) {
        // The shader-compatibility cycle shared by every page that has one.
        return cycle("Shader Compatibility", ShaderCompatibility.values(), m -> m.id, m -> m.label, get, set);
    }

    private SettingSlider num(String label, double min, double max, SettingSlider.Getter get, SettingSlider.Setter set) {
        // Slider over min..max. The setter receives a double, so integer fields go through round.
        return content(new SettingSlider(0, 0, 200, 20, label, min, max, get, set));
    }

    private static int round(double value) {
        // Halves round up: 2.5 becomes 3 and -2.5 becomes -2.
        return (int) Math.round(value);
    }

    /** A hex box for one colour; text that is not six hex digits leaves the colour as it is. */
    private void color(List<SectionLayout.ColorSlot> slots, String label, IntSupplier get, IntConsumer set) {
        EditBox box = content(new EditBox(f_96547_, 0, 0, SectionLayout.HEX_WIDTH, 20, new TextComponent(label)));
        // Seven characters fit '#' plus six digits.
        box.m_94199_(7);
        // Shows '#RRGGBB', masking off bits above 24, so a stored 0xFFF1BF5B shows as '#F1BF5B'.
        box.m_94144_(String.format(Locale.ROOT, "#%06X", get.getAsInt() & 0xFFFFFF));
        // Any edit that would leave text outside HEX_PATTERN is rejected.
        box.m_94153_(text -> text.matches(HEX_PATTERN));
        box.m_94151_(text -> {
            String hex = text.startsWith("#") ? text.substring(1) : text;
            // Only a complete six-digit value is applied. '#FF9E64' sets 0xFF9E64 and asks for a
            // save, while '#FF9E' leaves the colour unchanged and saves nothing.
            if (hex.length() == 6) {
                set.accept(Integer.parseInt(hex, 16));
                ArcaneBeamConfig.requestSave();
            }
        });
        // A slot's index is its place in the list, so colours keep the order they were added in.
        slots.add(new SectionLayout.ColorSlot(label, box, slots.size(), false, get));
    }

    private void palette(List<SectionLayout.ColorSlot> slots, String label, int[] colors) {
        // One box per array entry, labelled from 1. Each box writes straight into the array at its
        // captured index, so 'Glow 2' edits glowColors[1].
        for (int i = 0; i < colors.length; i++) {
            int slot = i;
            color(slots, label + " " + (i + 1), () -> colors[slot], value -> colors[slot] = value);
        }
    }

    // Pages

    private ArcaneBeamConfig.Profiles profiles() {
        // Pages without their own case get the vault altar set. buildPage calls this only when
        // page.hasProfiles is true.
        return switch (page) {
            case ARCANE -> ArcaneBeamConfig.ARCANE_PROFILES;
            case RAIL -> ArcaneBeamConfig.RAIL_PROFILES;
            case LIGHTNING_STRIKE -> ArcaneBeamConfig.LIGHTNING_PROFILES;
            case STORM_ARROW -> ArcaneBeamConfig.STORM_ARROW_PROFILES;
            case SMITE -> ArcaneBeamConfig.SMITE_PROFILES;
            case ARCHON -> ArcaneBeamConfig.ARCHON_PROFILES;
            case BLAST_WAVE -> ArcaneBeamConfig.BLAST_WAVE_PROFILES;
            default -> ArcaneBeamConfig.VAULT_ALTAR_PROFILES;
        };
    }

    /** The profile selector (a press picks the next profile) and the new-profile action (a copy of this one). */
    private void profileSection(ArcaneBeamConfig.Profiles profiles) {
        // Name box for a new profile, up to 32 characters.
        EditBox name = content(new EditBox(f_96547_, 0, 0, 120, 20, new TextComponent("Profile Name")));
        name.m_94199_(32);
        sections.add("Profile", true)
                .widget(button(() -> "Profile: " + profiles.selected().get(), () -> {
                    List<String> names = profiles.names().get();
                    // Picks the next profile, wrapping: with names [a, b, c] and c selected, (2 +
                    // 1) % 3 picks a. A selected name missing from the list gives indexOf -1, so
                    // the first name is picked.
                    profiles.select().accept(names.get((names.indexOf(profiles.selected().get()) + 1) % names.size()));
                    // Rebuilds so the widgets bind to the newly selected profile's settings
                    // objects.
                    buildPage();
                }))
                .buttonAndBox(button(() -> "New Profile", () -> {
                    // The new profile takes the name box's text, and the page is rebuilt around
                    // it.
                    profiles.add().apply(name.m_94155_());
                    buildPage();
                }), name, 120, "");
    }

    private void beam(BeamSettings b, boolean rail) {
        section("Beam").widget(toggle("Replace Beam", () -> b.enabled, v -> b.enabled = v))
                .widget(toggle("Pack Particles", () -> b.resourcePackParticles, v -> b.resourcePackParticles = v))
                .widget(shader(() -> b.shaderCompatibility, v -> {
                    b.shaderCompatibility = v;
                    // On the arcane page the choice is also copied to the config-wide
                    // shaderCompatibility. The rail page changes only its own setting.
                    if (!rail) cfg().shaderCompatibility = v;
                }))
                .widget(num("Max Range", 1, 512, () -> b.maxRange, v -> b.maxRange = v))
                .widget(num("Lifetime", 1, 200, () -> b.lifetimeTicks, v -> b.lifetimeTicks = round(v)));
        // Intensity also sets radius, and Opacity below also sets alpha, so each pair of fields
        // stays equal.
        section("Shape").widget(num("Intensity", 0.005, 1, () -> b.intensity, v -> b.intensity = b.radius = (float) v))
                .widget(num("Opacity", 0, 1, () -> b.opacity, v -> b.opacity = b.alpha = (float) v))
                .widget(num("Glow Radius", 0.005, 2, () -> b.glowRadius, v -> b.glowRadius = (float) v))
                .widget(num("Glow Opacity", 0, 1, () -> b.glowOpacity, v -> b.glowOpacity = (float) v));
        section("Motion").widget(num("Color Shift", 2, 60, () -> b.colorShiftTicks, v -> b.colorShiftTicks = (float) v))
                .widget(num("Glow Rotation", 0, 60, () -> b.glowRotationRpm, v -> b.glowRotationRpm = (float) v))
                .widget(num("Particle Scale", 0.1, 8, () -> b.particleScale, v -> b.particleScale = (float) v))
                .widget(num("Particle Rotation", 0, 359, () -> b.particleRotationDegrees,
                        v -> b.particleRotationDegrees = (float) v))
                .widget(toggle("Orient Particles", () -> b.orientParticles, v -> b.orientParticles = v));
        // Fade styles are stored as ids. An unset style matches no id, so it shows as the first
        // style until pressed.
        section("Fade").widget(cycle("Fade In", FadeInStyle.values(), m -> m.id, m -> m.label,
                        () -> b.fadeInStyle, v -> b.fadeInStyle = v))
                .widget(num("Fade In Ticks", 0, 99, () -> b.fadeInTicks, v -> b.fadeInTicks = round(v)))
                .widget(cycle("Fade Out", FadeOutStyle.values(), m -> m.id, m -> m.label,
                        () -> b.fadeOutStyle, v -> b.fadeOutStyle = v))
                .widget(num("Fade Out Ticks", 0, 99, () -> b.fadeOutTicks, v -> b.fadeOutTicks = round(v)));
        section("Sound").widget(cycle("Sound", SoundChoice.values(), m -> m.id, m -> m.label,
                        () -> b.sound, v -> b.sound = v))
                .widget(num("Sound Volume", 0, 2, () -> b.soundVolume, v -> b.soundVolume = (float) v));
        // Colour and glow palettes share one Colors section, with a hex box for each array entry.
        List<SectionLayout.ColorSlot> slots = new ArrayList<>();
        palette(slots, "Color", b.colors);
        palette(slots, "Glow", b.glowColors);
        sections.add("Colors", true).colors(slots);
    }

    private void storm(StormArrowSettings s) {
        // missiles is true for archon and blast wave, and circle is false for smite and archon.
        // Archon gets 'Missiles' and 'Missile' labels with no circle controls, smite gets 'Bolts'
        // with no circle, and storm arrow and blast wave keep the targeting circle.
        boolean missiles = s instanceof ArchonSettings || s instanceof BlastWaveSettings;
        boolean blast = s instanceof BlastWaveSettings;
        boolean circle = !(s instanceof SmiteSettings || s instanceof ArchonSettings);
        String shot = missiles ? "Missile" : "Blaster";
        SectionLayout.Section setup = section("Setup").widget(toggle("Replace Visuals", () -> s.enabled, v -> s.enabled = v));
        // Circle toggles appear only where circle is true.
        if (circle) {
            setup.widget(toggle("Targeting Circle", () -> s.showTargetingCircle, v -> s.showTargetingCircle = v))
                    .widget(toggle("Actual Radius", () -> s.useActualRadius, v -> s.useActualRadius = v));
        }
        setup.widget(toggle("Fullbright", () -> s.fullbright, v -> s.fullbright = v))
                .widget(shader(() -> s.shaderCompatibility, v -> s.shaderCompatibility = v));
        // Blast wave gets tighter ranges: lifetime up to 20 ticks instead of 80, and origin height
        // 0.5 to 16 instead of 2 to 64.
        SectionLayout.Section shots = section(missiles ? "Missiles" : "Bolts")
                .widget(num(shot + " Alpha", 0, 1, () -> s.blasterAlpha, v -> s.blasterAlpha = (float) v))
                .widget(num(shot + " Width", 0.01, 1, () -> s.blasterWidth, v -> s.blasterWidth = (float) v))
                .widget(num(missiles ? "Plume Length" : "Bolt Length", 0.1, 12, () -> s.segmentLength,
                        v -> s.segmentLength = (float) v))
                .widget(num("Lifetime", 1, blast ? 20 : 80, () -> s.lifetimeTicks, v -> s.lifetimeTicks = round(v)))
                .widget(num("Origin Height", blast ? 0.5 : 2, blast ? 16 : 64, () -> s.originHeight,
                        v -> s.originHeight = (float) v));
        // Only archon has a missile origin radius.
        if (s instanceof ArchonSettings a) {
            shots.widget(num("Origin Radius", 0, 16, () -> a.missileOriginRadius, v -> a.missileOriginRadius = (float) v));
        }
        // The impact section gains circle controls only when circle is true.
        SectionLayout.Section impact = section(circle ? "Circle and Impact" : "Impact");
        if (circle) {
            impact.widget(num("Circle Alpha", 0, 1, () -> s.circleAlpha, v -> s.circleAlpha = (float) v))
                    .widget(num("Circle Width", 0.02, 1, () -> s.circleThickness, v -> s.circleThickness = (float) v));
        }
        impact.widget(toggle("Impact Flash", () -> s.impactFlashEnabled, v -> s.impactFlashEnabled = v))
                .widget(num("Impact Flash Size", 0.05, 4, () -> s.impactFlashSize, v -> s.impactFlashSize = (float) v));
        // The audio range slider is rounded to an int between 16 and 32.
        section("Sound").widget(cycle("Sound", StormArrowSoundMode.values(), m -> m.id, m -> m.label,
                        () -> s.soundMode, v -> s.soundMode = v))
                .widget(cycle("Projectile Sound", StormArrowProjectileSoundMode.values(), m -> m.id, m -> m.label,
                        () -> s.projectileSoundMode, v -> s.projectileSoundMode = v))
                .widget(num("Sound Volume", 0, 2, () -> s.soundVolume, v -> s.soundVolume = (float) v))
                .widget(num("Audio Range", 16, 32, () -> s.audioRange, v -> s.audioRange = round(v)));
        List<SectionLayout.ColorSlot> slots = new ArrayList<>();
        // The circle colour is added first when present, so it leads the Colors section.
        if (circle) {
            color(slots, "Circle", () -> s.circleColor, v -> s.circleColor = v);
        }
        color(slots, shot, () -> s.blasterColor, v -> s.blasterColor = v);
        color(slots, "Core", () -> s.coreColor, v -> s.coreColor = v);
        color(slots, "Impact Flash", () -> s.impactFlashColor, v -> s.impactFlashColor = v);
        // Blast wave gets a Wave section here, ahead of Colors. Its pulse circle colour joins the
        // same slot list, so it comes last in Colors.
        if (s instanceof BlastWaveSettings w) {
            section("Wave").widget(num("Lateral Spread", 0, 4, () -> w.lateralSpread, v -> w.lateralSpread = (float) v))
                    .widget(num("Missile Scale", 0.25, 3, () -> w.missileScale, v -> w.missileScale = (float) v))
                    .widget(num("Max Missiles", 1, 64, () -> w.maxMissiles, v -> w.maxMissiles = round(v)))
                    .widget(num("Sound Layers", 1, 12, () -> w.maxSoundLayers, v -> w.maxSoundLayers = round(v)))
                    .widget(num("Sound Stagger", 0, 4, () -> w.soundStaggerTicks, v -> w.soundStaggerTicks = round(v)))
                    .widget(num("Pitch Variance", 0, 0.2, () -> w.pitchVariance, v -> w.pitchVariance = (float) v));
            color(slots, "Pulse Circle", () -> w.pulseCircleColor, v -> w.pulseCircleColor = v);
        }
        sections.add("Colors", true).colors(slots);
    }

    private void lightning(LightningStrikeSettings s) {
        section("Setup").widget(toggle("Replace Visuals", () -> s.enabled, v -> s.enabled = v))
                .widget(shader(() -> s.shaderCompatibility, v -> s.shaderCompatibility = v))
                .widget(cycle("Sound", LightningSoundMode.values(), m -> m.id, m -> m.label,
                        () -> s.soundMode, v -> s.soundMode = v))
                .widget(num("Sound Volume", 0, 2, () -> s.soundVolume, v -> s.soundVolume = (float) v))
                .widget(num("Lifetime", 1, 200, () -> s.lifetimeTicks, v -> s.lifetimeTicks = round(v)));
        // Raising the start radius lifts the end radius when needed, and End Radius refuses to go
        // below the start, so the end is never under the start. Setting start to 10 with end at 8
        // makes end 10, and dragging end to 5 then stores 10.
        section("Ring").widget(num("Start Radius", 0.1, 32, () -> s.startRadius, v -> {
                    s.startRadius = (float) v;
                    s.endRadius = Math.max(s.endRadius, s.startRadius);
                }))
                .widget(num("End Radius", 0.1, 64, () -> s.endRadius, v -> s.endRadius = Math.max((float) v, s.startRadius)))
                .widget(num("Edge Width", 0.02, 4, () -> s.ringThickness, v -> s.ringThickness = (float) v))
                .widget(num("Ring Sides", 8, 96, () -> s.ringSideCount, v -> s.ringSideCount = round(v)))
                .widget(num("Height Offset", -4, 8, () -> s.renderYOffset, v -> s.renderYOffset = (float) v))
                .widget(num("Opacity", 0, 1, () -> s.alpha, v -> s.alpha = (float) v))
                .widget(num("Interior Opacity", 0, 1, () -> s.ringInteriorOpacity, v -> s.ringInteriorOpacity = (float) v));
        section("Sphere and Cone").widget(num("Sphere Size", 0.02, 2, () -> s.sphereRadius, v -> s.sphereRadius = (float) v))
                .widget(num("Sphere Opacity", 0, 1, () -> s.sphereOpacity, v -> s.sphereOpacity = (float) v))
                .widget(num("Cone Height", 0.05, 6, () -> s.coneHeight, v -> s.coneHeight = (float) v))
                .widget(num("Cone Width", 0.02, 4, () -> s.coneRadius, v -> s.coneRadius = (float) v))
                .widget(num("Cone Opacity", 0, 1, () -> s.coneOpacity, v -> s.coneOpacity = (float) v));
        section("Spots and Ripples").widget(num("Spot Count", 0, 128, () -> s.spotCount, v -> s.spotCount = round(v)))
                .widget(num("Spot Size", 0.02, 1.5, () -> s.spotSize, v -> s.spotSize = (float) v))
                .widget(num("Spot Opacity", 0, 1, () -> s.spotOpacity, v -> s.spotOpacity = (float) v))
                .widget(num("Ripples", 0, 4, () -> s.secondaryRippleCount, v -> s.secondaryRippleCount = round(v)))
                .widget(num("Secondary Size", 0.1, 1.5, () -> s.secondaryRippleSize, v -> s.secondaryRippleSize = (float) v))
                .widget(num("Ripple Delay", 0, 40, () -> s.secondaryRippleDelayTicks,
                        v -> s.secondaryRippleDelayTicks = round(v)));
        List<SectionLayout.ColorSlot> slots = new ArrayList<>();
        color(slots, "Ring", () -> s.ringColor, v -> s.ringColor = v);
        color(slots, "Sphere", () -> s.sphereColor, v -> s.sphereColor = v);
        color(slots, "Cone", () -> s.coneColor, v -> s.coneColor = v);
        color(slots, "Spots", () -> s.spotColor, v -> s.spotColor = v);
        sections.add("Colors", true).colors(slots);
    }

    private void altar(VaultAltarSettings s) {
        section("Setup").widget(toggle("Replace Beam", () -> s.enabled, v -> s.enabled = v))
                .widget(shader(() -> s.shaderCompatibility, v -> s.shaderCompatibility = v))
                .widget(cycle("Sound", VaultAltarSoundMode.values(), m -> m.id, m -> m.label,
                        () -> s.soundMode, v -> s.soundMode = v))
                .widget(num("Sound Volume", 0, 2, () -> s.soundVolume, v -> s.soundVolume = (float) v));
        section("Corners").widget(num("Corner Radius", 0.005, 0.2, () -> s.cornerRadius, v -> s.cornerRadius = (float) v))
                .widget(num("Corner Opacity", 0, 1, () -> s.cornerOpacity, v -> s.cornerOpacity = (float) v))
                .widget(num("Rise Ticks", 0, 60, () -> s.cornerVerticalTicks, v -> s.cornerVerticalTicks = round(v)))
                .widget(num("Converge Ticks", 1, 120, () -> s.cornerConvergeTicks, v -> s.cornerConvergeTicks = round(v)))
                .widget(num("Origin Height", 0, 15, () -> s.cornerOriginHeight, v -> s.cornerOriginHeight = (float) v))
                .widget(num("Origin Radius", 0, 15, () -> s.cornerOriginRadius, v -> s.cornerOriginRadius = (float) v));
        section("Center").widget(num("Grow Ticks", 1, 160, () -> s.centerGrowTicks, v -> s.centerGrowTicks = round(v)))
                .widget(num("Center Height", 0.1, 3, () -> s.centerHeight, v -> s.centerHeight = (float) v))
                .widget(num("Center Fade", 0.05, 3, () -> s.centerFadeHeight, v -> s.centerFadeHeight = (float) v))
                .widget(num("Center Bottom", 0.005, 0.5, () -> s.centerBottomRadius, v -> s.centerBottomRadius = (float) v))
                .widget(num("Center Top", 0.005, 0.5, () -> s.centerTopRadius, v -> s.centerTopRadius = (float) v))
                .widget(num("Center Opacity", 0, 1, () -> s.centerOpacity, v -> s.centerOpacity = (float) v));
        section("Glow").widget(num("Glow Height", 0.1, 3, () -> s.centerGlowHeight, v -> s.centerGlowHeight = (float) v))
                .widget(num("Glow Fade", 0.05, 3, () -> s.centerGlowFadeHeight, v -> s.centerGlowFadeHeight = (float) v))
                .widget(num("Glow Bottom", 0.005, 0.75, () -> s.centerGlowBottomRadius,
                        v -> s.centerGlowBottomRadius = (float) v))
                .widget(num("Glow Top", 0.005, 0.75, () -> s.centerGlowTopRadius, v -> s.centerGlowTopRadius = (float) v))
                .widget(num("Glow Opacity", 0, 1, () -> s.centerGlowOpacity, v -> s.centerGlowOpacity = (float) v))
                .widget(num("Glow Rotation", 0, 120, () -> s.centerGlowRotationRpm,
                        v -> s.centerGlowRotationRpm = (float) v));
        // The three palettes fill Colors in corner, center, glow order.
        List<SectionLayout.ColorSlot> slots = new ArrayList<>();
        palette(slots, "Corner", s.cornerColors);
        palette(slots, "Center", s.centerColors);
        palette(slots, "Glow", s.centerGlowColors);
        sections.add("Colors", true).colors(slots);
    }

    private void globe(DungeonGlobeMapSettings s) {
        // The 'Room Opacity' toggle drives enabled. The two percentage sliders round to whole
        // percents from 0 to 100.
        section("Globe Map").widget(toggle("Room Opacity", () -> s.enabled, v -> s.enabled = v))
                .widget(num(SettingSlider.GLOBE_REVEALED_LABEL, 0, 100, () -> s.opacityPercent, v -> s.opacityPercent = round(v)))
                .widget(num(SettingSlider.GLOBE_TEAMMATE_LABEL, 0, 100, () -> s.sharedOpacityPercent,
                        v -> s.sharedOpacityPercent = round(v)))
                .hint("Rooms only revealed, and rooms a teammate found, are drawn see-through on the globe, "
                        + "the minimap and the map screen.");
    }

    private void manaTrap() {
        // Mana trap values go through ManaStealerVisualConfig accessors rather than fields of
        // cfg(). The counts are rounded and capped by its MAX constants.
        section("Mana Trap").widget(toggle("Replace Visuals", ManaStealerVisualConfig::enabled, ManaStealerVisualConfig::setEnabled))
                .widget(toggle("Hide Ground Sigil", ManaStealerVisualConfig::replaceGroundSigil,
                        ManaStealerVisualConfig::setReplaceGroundSigil))
                .widget(num("Trap Particle Count", 0, ManaStealerVisualConfig.MAX_TRAP_PARTICLES,
                        ManaStealerVisualConfig::trapParticleCount, v -> ManaStealerVisualConfig.setTrapParticleCount(round(v))))
                .widget(num("Beam Particle Count", 0, ManaStealerVisualConfig.MAX_BEAM_PARTICLES,
                        ManaStealerVisualConfig::beamParticleCount, v -> ManaStealerVisualConfig.setBeamParticleCount(round(v))));
    }

    private void labyrinth() {
        // The panel adds its widgets through content, so buildPage clears them like any other
        // widget. It is given buildPage to call for a full rebuild.
        LabyrinthPanel panel = new LabyrinthPanel(f_96547_, this::content, this::buildPage);
        // Each wheel box is put in wheels, so mouse scroll over it steps the wheel.
        panel.create(wheels::put);
        panel.layout(sections, 60);
        panel.refresh();
    }

    private void updates() {
        // The filter is stored by enum name. A press passes the next name through valueOf to
        // setUpdateNoticeFilter.
        section("Update Notices").widget(toggle("Check for Updates", ArcaneBeamConfig::updateChecksEnabled,
                        ArcaneBeamConfig::setUpdateChecksEnabled))
                .widget(cycle("Notify About", UpdateNoticeFilter.values(), Enum::name,
                        f -> f == UpdateNoticeFilter.ALL ? "All Releases" : "Critical Only",
                        () -> cfg().updates.updateTypes, v -> ArcaneBeamConfig.setUpdateNoticeFilter(UpdateNoticeFilter.valueOf(v))))
                .hint("Looks for a newer Arcane Beam and shows one chat notice when it finds one.");
    }

    /** The start position the origin widget edits: hand and offsets of a beam, or the missile origin offsets. */
    private StartPositionWidget.Target originTarget() {
        // Blast wave edits its missile origin offsets and has no hand, while other pages edit the
        // previewed beam's hand and offsets. b == null marks the blast wave case in every method
        // below.
        BeamSettings b = page == ConfigPage.BLAST_WAVE ? null : previewKind().settings();
        BlastWaveSettings w = cfg().blastWave;
        return new StartPositionWidget.Target() {
            @Override public String pageName() {
                return page.label;
            }

            @Override public boolean hasHand() {
                return b != null;
            }

            @Override public StartHand hand() {
                // hand and applyHand read b, so they apply only when hasHand is true.
                return StartHand.fromId(b.startHand);
            }

            @Override public void applyHand(StartHand hand) {
                b.startHand = hand.id;
            }

            @Override public double get(int axis) {
                // Axis 0 is X, axis 1 is Y, and any other axis is Z.
                if (b != null) return axis == 0 ? b.startOffsetX : axis == 1 ? b.startOffsetY : b.startOffsetZ;
                return axis == 0 ? w.originOffsetX : axis == 1 ? w.originOffsetY : w.originOffsetZ;
            }

            @Override public void set(int axis, double value) {
                // Clamps to ±limit and rounds to hundredths: with a limit of 4, 5.678 becomes 4.0
                // and 1.234 becomes 1.23. Blast wave offsets are stored as float.
                double v = Math.round(Math.max(-limit(), Math.min(limit(), value)) * 100.0) / 100.0;
                if (b == null) {
                    if (axis == 0) w.originOffsetX = (float) v; else if (axis == 1) w.originOffsetY = (float) v; else w.originOffsetZ = (float) v;
                } else if (axis == 0) b.startOffsetX = v; else if (axis == 1) b.startOffsetY = v; else b.startOffsetZ = v;
            }

            @Override public void setFromText(int axis, String text) {
                // Typed text is applied and saved only when it parses. Text that fails to parse
                // leaves the value unchanged.
                try {
                    set(axis, Double.parseDouble(text));
                    ArcaneBeamConfig.requestSave();
                } catch (NumberFormatException ignored) {
                    // a partly typed number such as "-" or "."
                }
            }

            @Override public double limit() {
                // Missile offsets range over ±4 and beam offsets over ±64.
                return b == null ? 4.0 : 64.0;
            }

            @Override public void reset() {
                // Resets to a fresh object's field defaults. Both beam kinds share these, since
                // defaultArcane and defaultRail leave the hand and offsets alone: the offhand, at
                // 0.38, -0.45, 0.18.
                BeamSettings d = new BeamSettings();
                BlastWaveSettings dw = new BlastWaveSettings();
                if (b == null) {
                    w.originOffsetX = dw.originOffsetX;
                    w.originOffsetY = dw.originOffsetY;
                    w.originOffsetZ = dw.originOffsetZ;
                    return;
                }
                b.startHand = d.startHand;
                b.startOffsetX = d.startOffsetX;
                b.startOffsetY = d.startOffsetY;
                b.startOffsetZ = d.startOffsetZ;
            }
        };
    }
}

/*
 * Drives the config screen the way a player would. It opens through the mod's registered config
 * factory, finds widgets by label prefix, clicks them five pixels into their row, and sends keys
 * and characters. Assertions read INSTANCE, the texts drawn on GuiCanvas, and the file that saved
 * reads after ten ticks of save delay. Each test ends by closing the screen, deleting the file and
 * reloading, so the next one starts from defaults.
 */
package dev.syrelin.arcanebeam.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.beam.BeamKind;
import dev.syrelin.arcanebeam.config.ArcaneBeamConfig;
import dev.syrelin.arcanebeam.example.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiCanvas;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraftforge.client.ConfigGuiHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    private final Minecraft mc = Minecraft.m_91087_();
    private ArcaneBeamConfigScreen screen;

    /** Opens the screen as the mod list's config button does. */
    @BeforeEach
    void open() {
        StandInHost.start();
        // The factory gets a null parent. Its screen is made current and cast back below.
        mc.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigGuiHandler.ConfigGuiFactory.class)
                .orElseThrow().screenFunction().apply(mc, null));
        screen = (ArcaneBeamConfigScreen) mc.f_91080_;
    }

    /** Other tests share the client and the config: no preview screen stays open, the settings are defaults. */
    @AfterEach
    void close() throws Exception {
        mc.m_91152_(null);
        Files.delete(file());
        ArcaneBeamConfig.load();
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(ArcaneBeamConfig.FILE_NAME);
    }

    private AbstractWidget widget(String prefix) {
        // Takes the first widget passing the f_93624_ check whose label starts with the prefix, so
        // a prefix must not also match an earlier widget.
        return screen.m_6702_().stream().filter(w -> w.f_93624_ && w.m_6035_().getString().startsWith(prefix))
                .findFirst().orElseThrow();
    }

    private void click(AbstractWidget widget, int dx) {
        // Clicks with button 0 at dx and 5 from the widget's f_93620_ and f_93621_ coordinates.
        screen.m_6375_(widget.f_93620_ + dx, widget.f_93621_ + 5, 0);
    }

    private static JsonObject saved() throws Exception {
        StandInHost.tick(10); // the save delay
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
    }

    @Test
    void railNavButtonShowsTheRailPageAndItsPreview() {
        assertTrue(mc.f_91066_.f_92062_);
        click(widget("Rail"), 5);
        assertEquals(BeamKind.RAIL, screen.previewKind());
        GuiCanvas.reset(640, 360);
        screen.m_6305_(new PoseStack(), 0, 0, 0);
        // On the Rail page, Max Range shows the default 64 with two decimals.
        assertTrue(GuiCanvas.texts().containsAll(List.of("Beams › Rail", "Max Range: 64.00")));
        screen.m_7379_();
        assertFalse(mc.f_91066_.f_92062_);
    }

    @Test
    void smiteAndArchonPagesOfferNoCircleControlsThatStormArrowKeeps() {
        for (String page : List.of("Smite", "Archon", "Storm Arrow")) {
            click(widget(page), 5);
            // Storm Arrow keeps five circle-related controls, while Smite and Archon show none.
            // The page name is the failure message.
            assertEquals(page.equals("Storm Arrow") ? 5 : 0, screen.m_6702_().stream().map(w -> w.m_6035_().getString())
                    .filter(label -> label.startsWith("Circle") || label.startsWith("Targeting Circle")
                            || label.startsWith("Actual Radius")).count(), page);
        }
    }

    @Test
    void movingASliderChangesTheSettingAndSavesIt() throws Exception {
        AbstractWidget opacity = widget("Opacity");
        // Clicking one pixel short of m_5711_() from the slider's left edge drives opacity to its
        // top value, 1.0.
        click(opacity, opacity.m_5711_() - 1);
        assertEquals(1.0F, ArcaneBeamConfig.INSTANCE.arcane.opacity);
        assertEquals(1.0F, saved().getAsJsonObject("arcane").get("opacity").getAsFloat());
    }

    @Test
    void invalidHexLeavesTheColourAsItWas() {
        int before = ArcaneBeamConfig.INSTANCE.arcane.colors[0];
        screen.m_6050_(300, 200, -50);
        click(widget("Color 1"), 5);
        screen.m_7933_(269, 0, 0);
        screen.m_7933_(259, 0, 0);
        // Z is not a hex digit, so the colour is unchanged.
        screen.m_5534_('Z', 0);
        assertEquals(before, ArcaneBeamConfig.INSTANCE.arcane.colors[0]);
        screen.m_5534_('0', 0);
        // Typing 0 leaves a colour equal to the old one with its lowest hex digit set to 0, which
        // the 0xFFFFF0 mask checks.
        assertEquals(before & 0xFFFFF0, ArcaneBeamConfig.INSTANCE.arcane.colors[0]);
    }

    @Test
    void swapButtonMovesTheNavRightAndSavesIt() throws Exception {
        ArcaneBeamConfig.INSTANCE.ui.panelSide = "LEFT";
        // The widget after one nav button per ConfigPage is the swap button.
        click(screen.m_6702_().get(ConfigPage.values().length), 5);
        assertEquals("RIGHT", saved().getAsJsonObject("ui").get("panelSide").getAsString());
        // After the swap, Rail's nav button lies beyond f_96543_ minus ConfigNav.WIDTH.
        assertTrue(widget("Rail").f_93620_ > screen.f_96543_ - ConfigNav.WIDTH);
    }
}

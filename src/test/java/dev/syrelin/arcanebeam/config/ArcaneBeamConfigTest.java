/*
 * Tests loading, repairing, saving and profile switching of the mod config against a temporary
 * directory. Each test starts the host and points FMLPaths.CONFIGDIR at the JUnit temp dir.
 * Afterwards it restores the host's directory and reloads. The tests write a file or edit
 * INSTANCE, then check both the values in memory and what written reads back from disk.
 */
package dev.syrelin.arcanebeam.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.syrelin.arcanebeam.config.model.BeamSettings;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.update.UpdateNoticeFilter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ArcaneBeamConfigTest {
    @TempDir
    Path dir;

    private Path hostConfigDir;

    @BeforeEach
    void useTempConfigDir() {
        StandInHost.start();
        // Kept before the swap so the after-each can restore it.
        hostConfigDir = FMLPaths.CONFIGDIR.get();
        FMLPaths.CONFIGDIR.set(dir);
    }

    @AfterEach
    void restoreConfigDir() {
        FMLPaths.CONFIGDIR.set(hostConfigDir);
        // Reloading after the restore makes INSTANCE match the host's file again, dropping this
        // test's edits.
        ArcaneBeamConfig.load();
    }

    private static JsonObject written() throws IOException {
        return JsonParser.parseString(Files.readString(ArcaneBeamConfig.file())).getAsJsonObject();
    }

    @Test
    void loadRepairsLenientAndWrongValuesAndWritesThemBack() throws IOException {
        // Each value is wrong in its own way. There is a number for a boolean, a lowercase enum
        // name, a profile name that does not exist, a hex string for a colour, NaN, an unknown
        // sound and a quoted number.
        Files.writeString(ArcaneBeamConfig.file(), """
                {"updates": {"checkForUpdates": 0, "updateTypes": "all"},
                 "selectedArcaneProfile": "Gone",
                 "arcaneProfiles": {
                   "Main": {"color": "#FF0000", "enabled": 1, "intensity": NaN, "sound": "no_such_sound",
                            "maxRange": "48.5"},
                   "Other": {}}}
                """);
        ArcaneBeamConfig.load();

        BeamSettings arcane = ArcaneBeamConfig.INSTANCE.arcane;
        // Gone is not among the profiles, so Main is selected in its place.
        assertEquals("Main", ArcaneBeamConfig.ARCANE_PROFILES.selected().get());
        // The active arcane settings are the selected profile object itself, so editing one
        // changes the other.
        assertSame(ArcaneBeamConfig.INSTANCE.arcaneProfiles.get("Main"), arcane);
        assertEquals(0xFF0000, arcane.color);
        // The single color fills the first three entries of colors, and 0xFFFFFF comes last.
        assertArrayEquals(new int[]{0xFF0000, 0xFF0000, 0xFF0000, 0xFFFFFF}, arcane.colors);
        assertTrue(arcane.enabled);
        // NaN is rejected and replaced by the default intensity.
        assertEquals(BeamSettings.defaultArcane().intensity, arcane.intensity);
        assertEquals("default", arcane.sound);
        assertEquals(48.5D, arcane.maxRange);
        // fadeOutStyle is missing from the file and takes its default, shrink.
        assertEquals("shrink", arcane.fadeOutStyle);
        // checkForUpdates 0 reads as false, and updateTypes all reads as ALL.
        assertFalse(ArcaneBeamConfig.updateChecksEnabled());
        assertEquals(UpdateNoticeFilter.ALL, ArcaneBeamConfig.updateNoticeFilter());

        // The repairs are written back, so the file now holds the corrected forms.
        JsonObject file = written();
        JsonObject main = file.getAsJsonObject("arcaneProfiles").getAsJsonObject("Main");
        assertEquals("Main", file.get("selectedArcaneProfile").getAsString());
        assertEquals(0xFF0000, main.get("color").getAsInt());
        assertTrue(main.get("enabled").getAsBoolean());
        assertEquals(arcane.intensity, main.get("intensity").getAsFloat());
        assertEquals("default", main.get("sound").getAsString());
        assertEquals("ALL", file.getAsJsonObject("updates").get("updateTypes").getAsString());
    }

    @Test
    void addingThenSelectingAnotherProfileKeepsTheEditsOfTheActiveOne() {
        ArcaneBeamConfig.load();
        assertTrue(Files.exists(ArcaneBeamConfig.file()));
        ArcaneBeamConfig.INSTANCE.arcane.color = 0x123456;
        // add returns the new name and makes Night active. The next edit therefore lands on Night,
        // while Default keeps 0x123456.
        String added = ArcaneBeamConfig.ARCANE_PROFILES.add().apply("Night");
        ArcaneBeamConfig.INSTANCE.arcane.color = 0x654321;

        ArcaneBeamConfig.ARCANE_PROFILES.select().accept("Default");
        assertEquals(0x123456, ArcaneBeamConfig.INSTANCE.arcane.color);
        ArcaneBeamConfig.ARCANE_PROFILES.select().accept(added);
        // Reloading from disk shows that the profile list, the selection and Night's colour were
        // all saved.
        ArcaneBeamConfig.load();
        assertEquals(List.of("Default", "Night"), ArcaneBeamConfig.ARCANE_PROFILES.names().get());
        assertEquals("Night", ArcaneBeamConfig.ARCANE_PROFILES.selected().get());
        assertEquals(0x654321, ArcaneBeamConfig.INSTANCE.arcane.color);
    }

    @Test
    void requestedSaveIsWrittenOnceTheEditsPause() throws IOException {
        ArcaneBeamConfig.load();
        ArcaneBeamConfig.INSTANCE.arcane.glowOpacity = 0.5F;
        ArcaneBeamConfig.requestSave();
        // Posts SAVE_DELAY_TICKS minus one end-phase ticks. The file still holds the 0.2 written
        // by load until the last one.
        for (int tick = 1; tick < ArcaneBeamConfig.SAVE_DELAY_TICKS; tick++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        assertEquals(0.2F, written().getAsJsonObject("arcane").get("glowOpacity").getAsFloat());
        // The tick that completes the delay writes 0.5.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(0.5F, written().getAsJsonObject("arcane").get("glowOpacity").getAsFloat());
    }

    @Test
    void updatesCommandsAnswerThroughTheRegisteredDispatcherAndSave() throws Exception {
        ArcaneBeamConfig.load();

        assertEquals("Arcane Beam update checks are now disabled. The change is immediate.",
                StandInHost.command("arcanebeam updates off"));
        assertEquals("Arcane Beam update checks are disabled; update types: CRITICAL.",
                StandInHost.command("arcanebeam updates status"));
        // The off command also wrote checkForUpdates false to disk.
        assertFalse(written().getAsJsonObject("updates").get("checkForUpdates").getAsBoolean());
    }
}

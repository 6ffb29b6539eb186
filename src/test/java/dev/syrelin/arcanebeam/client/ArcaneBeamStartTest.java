/*
 * Checks the client wiring after StandInHost.start. It counts the tick and level-render listeners
 * on the Forge bus and looks for the beam profile reload listener, the labyrinth key mapping and
 * the updates command. A second test walks the mixin source folder and compares each class
 * containing @Mixin with the client list in arcanebeam.mixins.json. A mixin with no config entry,
 * or an entry with no class, makes it fail.
 */
package dev.syrelin.arcanebeam.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.syrelin.arcanebeam.beam.profile.PlayerBeamProfileManager;
import dev.syrelin.arcanebeam.example.StandInHost;
import dev.syrelin.arcanebeam.labyrinth.LabyrinthKeys;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;

import org.junit.jupiter.api.Test;

class ArcaneBeamStartTest {
    @Test
    void loadingTheModWiresTheClientSide() {
        StandInHost.start();

        List<Class<?>> listeners = ((EventBus) MinecraftForge.EVENT_BUS).listenerTypes();
        // The exact counts 10 and 8 change whenever a subscriber is added or removed, so they must
        // be updated along with such a change.
        assertEquals(10, Collections.frequency(listeners, TickEvent.ClientTickEvent.class));
        assertEquals(8, Collections.frequency(listeners, RenderLevelStageEvent.class));
        assertTrue(StandInHost.RELOAD_LISTENERS.stream().anyMatch(PlayerBeamProfileManager.class::isInstance));
        assertTrue(ClientRegistry.KEY_MAPPINGS.contains(LabyrinthKeys.SHOW_LINES));
        assertTrue(StandInHost.command("arcanebeam updates status").startsWith("Arcane Beam update checks are"));
    }

    @Test
    void everyMixinClassIsListedInTheMixinConfigAndEveryListedOneExists() throws IOException {
        // The path is relative, so the test must run from the project root.
        Path root = Path.of("src/main/java/dev/syrelin/arcanebeam/mixin");
        Set<String> written = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                // A plain text search: a file that mentions @Mixin anywhere, even in a comment, is
                // counted.
                if (Files.readString(file).contains("@Mixin")) {
                    String name = root.relativize(file).toString();
                    // Dropping the five characters of .java and turning slashes into dots gives
                    // names relative to the mixin package.
                    written.add(name.substring(0, name.length() - 5).replace('/', '.'));
                }
            }
        }
        JsonObject config;
        try (InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(
                "/arcanebeam.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Set<String> listed = new TreeSet<>();
        config.getAsJsonArray("client").forEach(name -> listed.add(name.getAsString()));

        // Config entries are relative to this package, which is how the walked names were formed.
        assertEquals("dev.syrelin.arcanebeam.mixin", config.get("package").getAsString());
        assertEquals(written, listed);
    }
}

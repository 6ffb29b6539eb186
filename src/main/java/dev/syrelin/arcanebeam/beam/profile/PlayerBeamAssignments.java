/*
 * Keeps two lookups, from player UUID and from lower-cased player name, to a beam profile id,
 * rebuilt from a JSON file in the config directory each time load runs. load makes sure the
 * directory and template files exist, then parses the file and passes each entry to register.
 * register fills fresh maps, which replace the shared ones only after the whole file has been
 * read. profileFor reads the shared maps and prefers a UUID match. If the directory or file cannot
 * be used, the failure is logged and the previous maps stay in effect.
 */
package dev.syrelin.arcanebeam.beam.profile;

import com.google.gson.Gson;

import dev.syrelin.arcanebeam.ArcaneBeam;
import dev.syrelin.arcanebeam.util.Gsons;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-only assignment file mapping remote players to namespaced resource-pack profiles.
 */
public final class PlayerBeamAssignments {
    private static final Gson GSON = Gsons.PRETTY;
    private static final Path CONFIG_DIRECTORY = FMLPaths.CONFIGDIR.get()
            .resolve("arcanebeam")
            .resolve("player_beams");
    private static final Path ASSIGNMENTS_PATH = CONFIG_DIRECTORY.resolve("assignments.json");
    private static final Path README_PATH = CONFIG_DIRECTORY.resolve("README.txt");
    /**
     * Both maps are replaced whole rather than mutated, and volatile makes the newest ones visible
     * to other threads; they start empty, so lookups before the first load return null.
     */
    private static volatile Map<UUID, ResourceLocation> byUuid = Map.of();
    private static volatile Map<String, ResourceLocation> byName = Map.of();

    private PlayerBeamAssignments() {
    }

    public static void load() {
        try {
            // The directory has to exist before the templates are written, and the templates come
            // before the read, so a first run reads an empty assignment file instead of failing on
            // a missing one.
            Files.createDirectories(CONFIG_DIRECTORY);
            writeTemplatesIfMissing();
        } catch (IOException exception) {
            ArcaneBeam.LOGGER.warn("Unable to create player beam assignment directory {}",
                    CONFIG_DIRECTORY, exception);
            return;
        }

        try (Reader reader = Files.newBufferedReader(ASSIGNMENTS_PATH, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which the check below treats like an empty
            // player list.
            AssignmentFile file = GSON.fromJson(reader, AssignmentFile.class);
            Map<UUID, ResourceLocation> newByUuid = new HashMap<>();
            Map<String, ResourceLocation> newByName = new HashMap<>();
            if (file != null && file.players != null) {
                for (PlayerAssignment assignment : file.players) {
                    register(assignment, newByUuid, newByName);
                }
            }
            // The maps are published only after every entry is registered, so a parse error
            // part-way through the file lands in the catch below and the old assignments remain.
            byUuid = newByUuid;
            byName = newByName;
        } catch (IOException | RuntimeException exception) {
            ArcaneBeam.LOGGER.warn("Unable to read player beam assignments from {}", ASSIGNMENTS_PATH, exception);
        }
    }

    public static ResourceLocation profileFor(AbstractClientPlayer player) {
        if (player == null) {
            return null;
        }
        // UUID entries win: a player listed by UUID under one profile and by name under another
        // gets the UUID profile.
        ResourceLocation uuidProfile = byUuid.get(player.m_142081_());
        if (uuidProfile != null) {
            return uuidProfile;
        }
        // Matching is case-insensitive because register stores name keys trimmed and lower-cased
        // with the root locale.
        return byName.get(player.m_36316_().getName().toLowerCase(Locale.ROOT));
    }

    private static void register(
            PlayerAssignment assignment,
            Map<UUID, ResourceLocation> uuidTarget,
            Map<String, ResourceLocation> nameTarget) {
        // Entries without a usable profile id are dropped silently; later entries with the same
        // UUID or name overwrite earlier ones because both maps use put.
        if (assignment == null || assignment.profile == null || assignment.profile.isBlank()) {
            return;
        }
        ResourceLocation profile = ResourceLocation.m_135820_(assignment.profile.trim());
        if (profile == null) {
            ArcaneBeam.LOGGER.warn("Ignoring invalid player beam profile id '{}'", assignment.profile);
            return;
        }

        boolean registered = false;
        // An entry with both keys is registered under both, and a malformed UUID does not stop a
        // valid name from being registered.
        if (assignment.uuid != null && !assignment.uuid.isBlank()) {
            try {
                uuidTarget.put(UUID.fromString(assignment.uuid.trim()), profile);
                registered = true;
            } catch (IllegalArgumentException exception) {
                ArcaneBeam.LOGGER.warn("Ignoring invalid player UUID '{}' in {}",
                        assignment.uuid, ASSIGNMENTS_PATH);
            }
        }
        if (assignment.name != null && !assignment.name.isBlank()) {
            nameTarget.put(assignment.name.trim().toLowerCase(Locale.ROOT), profile);
            registered = true;
        }
        if (!registered) {
            ArcaneBeam.LOGGER.warn("Ignoring player beam assignment without a UUID or name for profile '{}'", profile);
        }
    }

    /**
     * Each template is written only when its file is absent, so user edits are kept; the
     * assignment template is an AssignmentFile with an empty player list.
     */
    private static void writeTemplatesIfMissing() throws IOException {
        if (!Files.exists(ASSIGNMENTS_PATH)) {
            try (Writer writer = Files.newBufferedWriter(ASSIGNMENTS_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(new AssignmentFile(), writer);
            }
        }
        if (!Files.exists(README_PATH)) {
            Files.writeString(
                    README_PATH,
                    "Assign enabled resource-pack beam profiles to remote players.\n"
                            + "UUID matching takes priority; name is an optional fallback.\n\n"
                            + "Example assignments.json entry:\n"
                            + "{\n"
                            + "  \"players\": [\n"
                            + "    {\n"
                            + "      \"uuid\": \"00000000-0000-0000-0000-000000000000\",\n"
                            + "      \"name\": \"PlayerName\",\n"
                            + "      \"profile\": \"example_pack:blue_arcane\"\n"
                            + "    }\n"
                            + "  ]\n"
                            + "}\n\n"
                            + "Resource-pack profile location:\n"
                            + "assets/<namespace>/arcanebeam/beam_profiles/<profile>.json\n"
                            + "Profiles may contain arcane/rail beam settings or "
                            + "arcaneParticle/railParticle texture settings.\n"
                            + "Press F3+T after editing assignments or resource-pack profiles.\n",
                    StandardCharsets.UTF_8);
        }
    }

    private static final class AssignmentFile {
        private List<PlayerAssignment> players = new ArrayList<>();
    }

    private static final class PlayerAssignment {
        private String uuid;
        private String name;
        private String profile;
    }
}

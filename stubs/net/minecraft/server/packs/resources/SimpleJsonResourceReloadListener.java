/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Reads every .json under a directory of the resource packs and hands them on by id. */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> found = new HashMap<>();
        String prefix = directory + "/";
        manager.files.forEach((location, text) -> {
            String path = location.m_135815_();
            if (path.startsWith(prefix) && path.endsWith(".json")) {
                ResourceLocation id = new ResourceLocation(location.m_135827_(),
                        path.substring(prefix.length(), path.length() - ".json".length()));
                try {
                    // Only parse errors are caught; the game also catches I/O and argument errors.
                    found.put(id, gson.fromJson(text, JsonElement.class));
                } catch (JsonParseException exception) {
                    LOGGER.error("Couldn't parse data file {} from {}", id, location, exception);
                }
            }
        });
        return found;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager,
                                  ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        // Prepares and applies at once on this thread; the game prepares on a background executor
        // and applies after the reload barrier.
        apply(m_5944_(manager, ProfilerFiller.INACTIVE), manager, ProfilerFiller.INACTIVE);
    }
}

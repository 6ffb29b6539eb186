/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.server.packs.resources.ResourceManager, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

/** The loaded resource packs' files, as text by location (assets/<namespace>/<path>). */
public class ResourceManager {
    public final Map<ResourceLocation, String> files = new TreeMap<>();

    /** A file: one put into {@link #files}, else the mod's own file on the class path (its jar as a pack). */
    public Resource m_142591_(ResourceLocation location) throws IOException {
        String text = files.get(location);
        if (text != null) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            return () -> new ByteArrayInputStream(data);
        }
        try (InputStream in = ResourceManager.class.getClassLoader()
                .getResourceAsStream("assets/" + location.m_135827_() + "/" + location.m_135815_())) {
            if (in == null) {
                throw new FileNotFoundException(location.toString());
            }
            byte[] data = in.readAllBytes();
            return () -> new ByteArrayInputStream(data);
        }
    }
}

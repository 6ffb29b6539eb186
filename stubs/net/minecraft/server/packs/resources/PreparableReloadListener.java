/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.server.packs.resources.PreparableReloadListener, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.server.packs.resources;

/** Reloaded by the host when resource packs change; the stand-in host calls reload directly. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}

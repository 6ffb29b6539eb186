/*
 * Stand-in for Minecraft 1.18.2's net.minecraft.server.packs.resources.Resource, written for Arcane Beam's build and tests
 * from the mod's own calls. Not the real class.
 */
package net.minecraft.server.packs.resources;

import java.io.Closeable;
import java.io.InputStream;

/** One file of a resource pack. */
public interface Resource extends Closeable {
    InputStream m_6679_();

    @Override
    default void close() {
    }
}

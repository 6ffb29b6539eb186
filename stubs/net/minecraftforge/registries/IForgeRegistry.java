// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry, written for Arcane Beam's build and tests; not the
// real class.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value's registry name, or null when it is not registered. */
    ResourceLocation getKey(V value);

    void register(ResourceLocation key, V value);
}

// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries, written for Arcane Beam's build and tests; not
// the real class.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class ForgeRegistries {
    /** Empty until a test or run registers the effects it uses. */
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new Registry<>();

    private ForgeRegistries() {
    }

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<V, ResourceLocation> keys = new HashMap<>();

        @Override
        public ResourceLocation getKey(V value) {
            return keys.get(value);
        }

        @Override
        public void register(ResourceLocation key, V value) {
            keys.put(value, key);
        }
    }
}

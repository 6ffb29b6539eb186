// Stand-in for Forge's net.minecraftforge.client.ClientRegistry, written for Arcane Beam's build and tests; not the
// real class.
package net.minecraftforge.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class ClientRegistry {
    /** Every key mapping registered, in order. */
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    private ClientRegistry() {
    }

    public static void registerKeyBinding(KeyMapping key) {
        KEY_MAPPINGS.add(key);
    }
}

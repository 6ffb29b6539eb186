// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext, written for Arcane Beam's build and
// tests; not the real class.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current = new FMLJavaModLoadingContext();

    private final EventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /**
     * Loads a mod as Forge would: a new context with a fresh mod bus, then the {@link Mod} class's constructor.
     * Afterwards {@code get().getModEventBus()} is the bus to post the mod's lifecycle events on.
     */
    public static <T> T load(Class<T> modClass) throws ReflectiveOperationException {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        }
        current = new FMLJavaModLoadingContext();
        return modClass.getDeclaredConstructor().newInstance();
    }
}

// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext, written for Arcane Beam's build and tests; not the
// real class.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Registers an extension, e.g. a ConfigGuiHandler.ConfigGuiFactory for the mod list's config button. */
    public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> extension) {
        extensionPoints.put(point, extension);
    }

    /** What the host reads back: the registered extension of that point, if any. */
    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(supplier -> point.cast(supplier.get()));
    }
}

// Stand-in for Forge's net.minecraftforge.client.ConfigGuiHandler, written for Arcane Beam's build and tests; not the
// real class.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ConfigGuiHandler {
    private ConfigGuiHandler() {
    }

    /** Opens the mod's config screen from the mod list: (client, parent screen) to the config screen. */
    public record ConfigGuiFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }
}

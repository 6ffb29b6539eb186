// Stand-in for Forge's net.minecraftforge.common.MinecraftForge, written for Arcane Beam's build and tests; not the real class.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game's event bus (ticks, render stages, entities, commands); an EventBus, so tests can read its listenerTypes(). */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}

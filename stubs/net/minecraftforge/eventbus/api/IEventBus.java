// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus, written for Arcane Beam's build and tests; not the real class.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                       Consumer<T> consumer);

    /** Runs the listeners of the event's class and superclasses; returns whether the event was canceled. */
    boolean post(Event event);
}

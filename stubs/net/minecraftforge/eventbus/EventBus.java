// Stand-in for Forge's net.minecraftforge.eventbus.EventBus, written for Arcane Beam's build and tests; not the real class.
//
// post(event) runs, from HIGHEST to LOWEST priority and in registration order within a priority, every listener
// whose event class is the event's class or one of its superclasses; a canceled event skips the listeners that
// did not ask to receive canceled events.
//
// addListener(Consumer) gets no event class, and on Java 17 a lambda's parameter type cannot be read (its class is
// hidden and its accept(Object) is erased). Such a listener is tried with every posted event: the lambda first casts
// its argument to its parameter type, and a ClassCastException from that cast means "not this listener's event" and
// is swallowed. That cast is recognised by the exception's top stack frame: the lambda's own class (shown only with
// -XX:+ShowHiddenFrames) or, as the hidden frame is left out of stack traces, this bus's tryAccept. A
// ClassCastException thrown from inside the listener's body has a deeper top frame and propagates.
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Object> handler) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(new Listener(EventPriority.NORMAL, false, null, cast(consumer)));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, cast(consumer)));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        snapshot.sort(Comparator.comparing(Listener::priority));
        for (Listener listener : snapshot) {
            if (listener.type() != null && !listener.type().isInstance(event)
                    || event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            if (listener.type() != null) {
                listener.handler().accept(event);
            } else {
                tryAccept(listener.handler(), event);
            }
        }
        return event.isCanceled();
    }

    /** The event class of each listener in registration order; Event for a listener added without one. */
    public List<Class<?>> listenerTypes() {
        synchronized (listeners) {
            return listeners.stream().<Class<?>>map(l -> l.type() == null ? Event.class : l.type()).toList();
        }
    }

    private void add(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private static void tryAccept(Consumer<Object> handler, Event event) {
        try {
            handler.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            boolean lambdaCast = trace.length > 0 && (trace[0].getClassName().equals(handler.getClass().getName())
                    || trace[0].getClassName().equals(EventBus.class.getName())
                    && trace[0].getMethodName().equals("tryAccept"));
            if (!lambdaCast) {
                throw e;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Object> cast(Consumer<?> consumer) {
        return (Consumer<Object>) consumer;
    }
}

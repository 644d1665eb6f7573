// Stand-in for the mod loader API's Event: listeners called in the order they registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The host calls each listener in order. */
    public void fire(Consumer<T> call) {
        List.copyOf(listeners).forEach(call);
    }

    /** A new game: every event starts with no listeners. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}

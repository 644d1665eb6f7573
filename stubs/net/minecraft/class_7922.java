// Stand-in for the game's DefaultedRegistry: ids mapped to registered values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7922<T> {
    private final Map<class_2960, T> entries = new HashMap<>();

    public void register(class_2960 id, T value) {
        entries.put(id, value);
    }

    public boolean method_10250(class_2960 id) {
        return entries.containsKey(id);
    }

    public T method_10223(class_2960 id) {
        return entries.get(id);
    }
}

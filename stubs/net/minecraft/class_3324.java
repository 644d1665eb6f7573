// Stand-in for the game's PlayerManager: the players online.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * byName matches display names, not the game's profile names.
 */
public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    public class_3222 byName(String name) {
        for (class_3222 p : players.values()) if (p.method_5477().getString().equals(name)) return p;
        return null;
    }
}

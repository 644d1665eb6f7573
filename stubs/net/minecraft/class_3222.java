// Stand-in for the game's ServerPlayerEntity: chat and drops are printed with the player's name.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final int permissionLevel;
    private final class_1661 inventory = new class_1661();
    /** What this player was told, and what fell at their feet, for the host's tests to read. */
    public final List<String> chat = new ArrayList<>();
    public final List<class_1799> dropped = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, String name, int permissionLevel) {
        // Offline-mode ids: the same name always gets the same UUID, so saved data survives a restart.
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = server;
        this.world = world;
        this.permissionLevel = permissionLevel;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message.getString());
        System.out.println("[" + method_5477().getString() + "] " + message.getString());
    }

    public class_3218 method_51469() { return world; }
    public MinecraftServer method_5682() { return server; }
    public class_1661 method_31548() { return inventory; }

    /** The player's own command source, at the player's permission level. */
    public class_2168 method_5671() {
        return new class_2168(server, this, permissionLevel, false);
    }

    public void method_7328(class_1799 stack, boolean retainOwnership) {
        dropped.add(stack);
        System.out.println("[" + method_5477().getString() + "] dropped on the ground: " + stack);
    }
}

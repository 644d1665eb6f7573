// Stand-in for the game's ServerCommandSource: a player or the console, with a permission level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.slf4j.LoggerFactory;

/**
 * method_9226 ignores its broadcast flag, so operators are never told, unlike the game, and
 * console messages go to a logger.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3222 player, int level, boolean silent) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.silent = silent;
    }

    public MinecraftServer method_9211() { return server; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean method_9259(int level) { return this.level >= level; }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        tell(feedback.get());
    }

    public void method_9213(class_2561 error) {
        tell(error);
    }

    public class_2168 method_9217() {
        return new class_2168(server, player, level, true);
    }

    private void tell(class_2561 text) {
        if (silent) return;
        if (player != null) player.method_7353(text, false);
        else LoggerFactory.getLogger("Server").info(text.getString());
    }
}

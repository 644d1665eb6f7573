// Stand-in for the game's server: its players, its commands and its console.
package net.minecraft.server;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();

    public class_3324 method_3760() { return playerManager; }
    public class_2170 method_3734() { return commandManager; }

    /** The console: permission level 4, printing to the log. */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4, false);
    }

    /** Runs the task on the server thread, which in the stand-in is now. */
    public void execute(Runnable task) {
        task.run();
    }
}

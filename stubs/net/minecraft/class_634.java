// Stand-in for the game's ClientPlayNetworkHandler: a chat command runs on the server as this client's player.
package net.minecraft;

public class class_634 {
    private final class_3222 player;

    public class_634(class_3222 player) {
        this.player = player;
    }

    public void method_45730(String command) {
        player.method_5682().method_3734().method_44252(player.method_5671(), command);
    }
}

// Stand-in for the game's MinecraftClient: a 640x360 window holding at most one screen.
package net.minecraft;

public class class_310 {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    public class_437 field_1755;
    public final class_327 textRenderer = new class_327();
    private final class_634 networkHandler;

    public class_310(class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, WIDTH, HEIGHT);
    }

    public class_634 method_1562() {
        return networkHandler;
    }
}

// Stand-in for the game's Screen: size, text renderer, painting and clicks.
package net.minecraft;

/**
 * method_25394 paints nothing and method_25402 ignores every click, where the game's Screen draws
 * and clicks its child widgets.
 */
public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private class_310 client;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void method_25423(class_310 client, int width, int height) {
        this.client = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.textRenderer;
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
    }

    /** Dims the whole window. */
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    public void method_25419() {
        client.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}

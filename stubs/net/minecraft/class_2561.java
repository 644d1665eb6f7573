// Stand-in for the game's Text: a plain string, formatting ignored.
package net.minecraft;

public class class_2561 {
    protected final StringBuilder text;

    protected class_2561(String text) {
        this.text = new StringBuilder(text);
    }

    public static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    public String getString() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}

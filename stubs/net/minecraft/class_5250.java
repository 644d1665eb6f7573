// Stand-in for the game's MutableText: appends keep the text, formatting is ignored.
package net.minecraft;

public class class_5250 extends class_2561 {
    class_5250(String text) {
        super(text);
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        text.append(sibling.getString());
        return this;
    }
}

// Stand-in for the game's ItemStack: an item and a count.
package net.minecraft;

/**
 * The empty stack holds a null item, where the game uses air.
 */
public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    public final class_1792 item;
    public int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    @Override
    public String toString() {
        return count + " x " + (item == null ? "air" : item.id());
    }
}

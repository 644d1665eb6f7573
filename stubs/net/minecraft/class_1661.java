// Stand-in for the game's PlayerInventory: 36 slots of stacks up to 64.
package net.minecraft;

public class class_1661 {
    public final class_1799[] slots = new class_1799[36];

    /** Tops up stacks of the same item, then fills empty slots; false when some is left over. */
    public boolean method_7394(class_1799 stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < slots.length && !stack.method_7960(); i++) {
                if (pass == 0 && slots[i] != null && slots[i].item.equals(stack.item)) {
                    int moved = Math.min(64 - slots[i].count, stack.count);
                    slots[i].count += moved;
                    stack.count -= moved;
                } else if (pass == 1 && slots[i] == null) {
                    slots[i] = new class_1799(stack.item, Math.min(64, stack.count));
                    stack.count -= slots[i].count;
                }
            }
        }
        return stack.method_7960();
    }

    public int count(class_1792 item) {
        int total = 0;
        for (class_1799 slot : slots) if (slot != null && slot.item.equals(item)) total += slot.count;
        return total;
    }
}

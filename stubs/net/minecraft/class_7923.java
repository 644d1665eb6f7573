// Stand-in for the game's Registries: the item registry, filled by the stand-in Pokémon mod.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>();

    private class_7923() {
    }
}

// Stand-in for the mod loader API's key binding registry: the host's key presses reach bindings with that key.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    public static void press(int code) {
        for (class_304 binding : BINDINGS) if (binding.code == code) binding.press();
    }
}

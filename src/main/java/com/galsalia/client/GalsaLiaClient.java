package com.galsalia.client;

import com.galsalia.GalsaLia;
import com.galsalia.client.gui.BattleTowerScreen;
import com.galsalia.network.TowerSnapshot;
import com.galsalia.network.payload.OpenTowerPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class GalsaLiaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // If a BattleTowerScreen is already current, its snapshot is replaced in place rather than
        // opening a new screen. Any failure, including bad JSON, is logged and never rethrown.
        ClientPlayNetworking.registerGlobalReceiver(OpenTowerPayload.ID, (payload, context) -> {
            try {
                TowerSnapshot snapshot = TowerSnapshot.fromJson(payload.json());
                var current = context.client().field_1755;
                if (current instanceof BattleTowerScreen screen) {
                    screen.setSnapshot(snapshot);
                } else {
                    context.client().method_1507(new BattleTowerScreen(snapshot));
                }
            } catch (Throwable t) {
                GalsaLia.LOGGER.error("Could not open Battle Tower GUI", t);
            }
        });

        // The key binding defaults to Y.
        class_304 open = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.galsalia.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_Y, "key.categories.galsalia"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop runs until open.method_1436() returns false, sending the command once for
            // each true result.
            while (open.method_1436()) {
                // When method_1562() returns null, the command is not sent and the key press is
                // dropped.
                if (client.method_1562() != null) {
                    client.method_1562().method_45730("battletower");
                }
            }
        });
    }
}

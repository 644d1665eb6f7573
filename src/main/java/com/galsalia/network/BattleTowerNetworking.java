/*
 * Connects the tower menu's client and server traffic. It registers the two payload types, sends
 * each client action request to the matching service call, and pushes a fresh menu snapshot back.
 * Payload types are registered separately from receivers because Fabric needs a type registered
 * before it can be sent or received. Each handled action replies with a styled chat line and
 * usually reopens the menu with current state, which only works for clients that have the mod.
 */
package com.galsalia.network;

import com.galsalia.network.payload.OpenTowerPayload;
import com.galsalia.network.payload.TowerActionPayload;
import com.galsalia.service.BattleTowerService;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class BattleTowerNetworking {
    private BattleTowerNetworking() {
    }

    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(OpenTowerPayload.ID, OpenTowerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TowerActionPayload.ID, TowerActionPayload.CODEC);
    }

    public static void registerServerReceivers(BattleTowerService service) {
        ServerPlayNetworking.registerGlobalReceiver(TowerActionPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            BattleTowerService.Result result = null;
            // Action names must match exactly. An unknown action is ignored with no chat reply and
            // no menu, and "refresh" only resends the menu.
            switch (payload.action()) {
                case "mode" -> result = service.setMode(player, payload.value());
                case "handicap" -> result = service.toggleHandicap(player, payload.value());
                case "start" -> result = service.startRun(player);
                case "battle" -> result = service.startNextBattle(player);
                case "abandon" -> result = service.abandon(player);
                case "pause" -> result = service.pauseRun(player);
                case "resume" -> result = service.resumeRun(player);
                case "refresh" -> {
                    open(service, player);
                    return;
                }
                default -> {
                    return;
                }
            }
            // A null result from the service skips the chat line. Otherwise the message style
            // depends on whether the action succeeded.
            if (result != null) {
                player.method_7353(class_2561.method_43470("[BattleTower] ").method_27692(class_124.field_1065)
                        .method_10852(class_2561.method_43470(result.message()).method_27692(result.success() ? class_124.field_1060 : class_124.field_1061)), false);
            }
            // Reopen the menu unless a battle was started successfully
            if (!"battle".equals(payload.action()) || result != null && !result.success()) {
                // For "battle" with success, or with a null result, the menu is not reopened, so
                // it does not cover the battle. A failed "battle" and every other action reopen
                // it.
                open(service, player);
            }
        });
    }

    public static void open(BattleTowerService service, class_3222 player) {
        // canSend is false when the client has not registered this payload channel, so players
        // without the mod get a chat hint instead.
        if (!ServerPlayNetworking.canSend(player, OpenTowerPayload.ID)) {
            player.method_7353(class_2561.method_43470("[BattleTower] Install GalsaLia on your client to use the custom GUI.")
                    .method_27692(class_124.field_1054), false);
            return;
        }
        ServerPlayNetworking.send(player, new OpenTowerPayload(TowerSnapshot.create(service, player).toJson()));
    }
}

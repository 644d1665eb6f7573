// Stand-in for the mod loader API's client networking: the one client with the mod, joined to its player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Payloads go straight to ServerPlayNetworking after a codec round trip, and handlers run at once
 * on the calling thread rather than on the client thread as in Fabric; Context carries only the
 * client, unlike Fabric's, which also gives the player and a response sender.
 */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static class_310 client;
    private static class_3222 player;

    private ClientPlayNetworking() {
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    /** The host joins its client to the player it plays on the server. */
    public static void connect(class_310 client, class_3222 player) {
        ClientPlayNetworking.client = client;
        ClientPlayNetworking.player = player;
    }

    public static boolean hasReceiver(class_3222 to, class_8710.class_9154<?> id) {
        return to == player && RECEIVERS.containsKey(id);
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        return player != null && ServerPlayNetworking.hasReceiver(id);
    }

    public static void send(class_8710 payload) {
        if (canSend(payload.method_56479())) ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().transmit(payload));
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(client));
    }
}

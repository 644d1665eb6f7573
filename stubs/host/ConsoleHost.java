// The console host: a stand-in that plays the game's part. It loads the mod from its
// fabric.mod.json as the loader does, runs a server with two players (Steve, an operator on a
// client with the mod, and Alex, with no permissions, on a client without it) and reads their
// input line by line from standard input.
package host;

import com.cobblemon.economy.fabric.CobblemonEconomy;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobbleshardshop.CobbleShardShop;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public final class ConsoleHost {
    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = new class_3218();
    public final class_3222 steve;
    public final class_3222 alex;
    public final class_310 client;

    public ConsoleHost(Path configDir) throws Exception {
        // A new game: the stand-ins' shared state starts empty, as in a new process.
        Event.clearAll();
        BattleRegistry.clear();
        Cobblemon.INSTANCE.getStorage().clear();
        CobblemonEconomy.getEconomyManager().clear();
        CobbleShardShop.service().clear();
        FabricLoader.getInstance().setConfigDir(configDir);

        JsonObject entrypoints;
        try (var in = new InputStreamReader(ConsoleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
        for (JsonElement c : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(c)).onInitializeClient();
        // Registry access and environment are passed as null here, where Fabric passes real
        // values.
        CommandRegistrationCallback.EVENT.fire(callback -> callback.register(server.method_3734().method_9235(), null, null));
        ServerLifecycleEvents.SERVER_STARTED.fire(listener -> listener.onServerStarted(server));

        steve = new class_3222(server, world, "Steve", 4);
        alex = new class_3222(server, world, "Alex", 0);
        server.method_3760().add(steve);
        server.method_3760().add(alex);
        client = new class_310(new class_634(steve));
        ClientPlayNetworking.connect(client, steve);
    }

    private static Object create(JsonElement className) throws Exception {
        // Only a plain class name with a no-argument constructor works here; Fabric also accepts
        // Class::member references and entries given as objects with an adapter and a value.
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    /** One line of input, as described in the README. */
    public void line(String line) throws Exception {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "alex" -> server.method_3734().method_44252(alex.method_5671(), line.trim().substring(4).trim());
            case "party" -> {
                PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(steve);
                for (int i = 0; i < 6; i++) {
                    String[] pokemon = i + 1 < words.length ? words[i + 1].split(":") : null;
                    party.set(i, pokemon == null ? null : new Pokemon(pokemon[0], Integer.parseInt(pokemon[1])));
                }
            }
            case "key" -> {
                KeyBindingHelper.press(GLFW.GLFW_KEY_Y);
                // One key press and one end-of-tick event per key line; the game fires
                // END_CLIENT_TICK on every client tick.
                ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.onEndTick(client));
            }
            case "click" -> {
                int x = Integer.parseInt(words[1]), y = Integer.parseInt(words[2]);
                paint(x, y);
                if (client.field_1755 != null) client.field_1755.method_25402(x, y, 0);
            }
            case "screen" -> {
                BufferedImage image = paint(words.length > 3 ? Integer.parseInt(words[2]) : -1, words.length > 3 ? Integer.parseInt(words[3]) : -1);
                File file = new File(words[1]);
                file.getAbsoluteFile().getParentFile().mkdirs();
                ImageIO.write(image, "png", file);
                System.out.println("[Host] saved " + file + (client.field_1755 == null ? " (no screen open)" : ""));
            }
            case "win", "lose" -> {
                PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(steve);
                if (battle == null) {
                    System.out.println("[Host] Steve is not in a battle.");
                    return;
                }
                boolean steveOnSide1 = battle.getSide1().getActors().stream().anyMatch(a -> a.getUuid().equals(steve.method_5667()));
                BattleSide winner = steveOnSide1 == words[0].equals("win") ? battle.getSide1() : battle.getSide2();
                battle.end(winner);
            }
            default -> {
                if (!line.trim().startsWith("/")) throw new IllegalArgumentException("Unknown input: " + line);
                server.method_3734().method_44252(steve.method_5671(), line.trim());
            }
        }
    }

    /** One frame of Steve's window, with his open screen painted and the mouse at x, y. */
    public BufferedImage paint(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(class_310.WIDTH, class_310.HEIGHT, BufferedImage.TYPE_INT_ARGB);
        class_332 ctx = new class_332(image);
        ctx.method_25294(0, 0, class_310.WIDTH, class_310.HEIGHT, 0xFF3B5E2B);
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, mouseX, mouseY, 0.0F);
        return image;
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.fire(listener -> listener.onServerStopped(server));
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(Path.of("run", "config"));
        System.out.println("[Host] Server started. Steve (operator, client with the mod) and Alex (client without it) joined.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                host.line(line);
            } catch (Exception e) {
                System.out.println("[Host] " + e);
            }
        }
        host.stop();
        System.out.println("[Host] Server stopped.");
    }
}

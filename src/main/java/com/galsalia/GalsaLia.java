package com.galsalia;

import com.galsalia.command.BattleTowerCommands;
import com.galsalia.config.BattleTowerConfig;
import com.galsalia.config.ConfigManager;
import com.galsalia.data.TowerRunStore;
import com.galsalia.network.BattleTowerNetworking;
import com.galsalia.service.BattleTowerService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GalsaLia implements ModInitializer {
    public static final String MOD_ID = "galsalia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static ConfigManager configManager;
    private static BattleTowerService service;
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        // The config is loaded before the store and service are built, because the store reuses
        // the config manager's directory and the service needs both.
        configManager = new ConfigManager();
        BattleTowerConfig config = configManager.load();
        TowerRunStore store = new TowerRunStore(configManager.directory());
        service = new BattleTowerService(config, store);

        // Payload types are registered before the receivers and commands that send or receive
        // them.
        BattleTowerNetworking.registerPayloadTypes();
        BattleTowerNetworking.registerServerReceivers(service);
        BattleTowerCommands.register(service);

        // The server reference exists only between SERVER_STARTED and SERVER_STOPPED, so server()
        // returns null at other times.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> server = s);
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);
        LOGGER.info("GalsaLia initialized.");
    }

    public static MinecraftServer server() { return server; }
    public static BattleTowerService service() { return service; }

    /**
     * Before onInitialize runs, this does nothing. After it, only the config is swapped; the store
     * and service instances stay the same.
     */
    public static void reload() {
        if (service != null && configManager != null) {
            service.setConfig(configManager.load());
        }
    }
}

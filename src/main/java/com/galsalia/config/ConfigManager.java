/*
 * Loads the tower config from config.json in a "galsalia" folder under the Fabric config
 * directory. On first use it writes a pretty-printed default file. Any exception falls back to
 * in-memory defaults without writing anything.
 */
package com.galsalia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path dir = FabricLoader.getInstance().getConfigDir().resolve("galsalia");
    private final Path configPath = dir.resolve("config.json");

    public BattleTowerConfig load() {
        try {
            Files.createDirectories(dir);
            if (!Files.exists(configPath)) {
                BattleTowerConfig fresh = new BattleTowerConfig();
                Files.writeString(configPath, GSON.toJson(fresh));
                return fresh;
            }
            BattleTowerConfig cfg = GSON.fromJson(Files.readString(configPath), BattleTowerConfig.class);
            // An empty file parses to null, which is replaced with defaults.
            return cfg == null ? new BattleTowerConfig() : cfg;
        } catch (Exception e) {
            return new BattleTowerConfig();
        }
    }

    public Path directory() { return dir; }
    /**
     * Exposes the same pretty-printing Gson used here to load and write the config.
     */
    public Gson gson() { return GSON; }
}

// Stand-in for the mod loader: the config folder the host sets, and the mods present.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** This mod and the mods whose stand-ins lie in stubs/. */
    private static final Set<String> LOADED = Set.of("galsalia", "minecraft", "fabricloader", "fabric-api",
            "cobblemon", "cobblemon-economy", "cobbleshardshop");
    private Path configDir = Path.of("config");

    public static FabricLoader getInstance() { return INSTANCE; }
    public Path getConfigDir() { return configDir; }
    public void setConfigDir(Path configDir) { this.configDir = configDir; }
    public boolean isModLoaded(String id) { return LOADED.contains(id); }
}

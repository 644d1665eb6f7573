/*
 * Keeps each player's tower run progress in memory, keyed by UUID string, and persists it as
 * pretty-printed JSON in runs.json under the given directory. The constructor loads the file once.
 * get hands out a live record, creating a default one on first lookup, and save writes the whole
 * map back. Every access method is synchronized on the store, and edits to a RunData reach disk
 * only when save is next called.
 */
package com.galsalia.data;

import com.galsalia.GalsaLia;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TowerRunStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path path;
    private final Map<String, RunData> players = new HashMap<>();

    public TowerRunStore(Path dir) {
        this.path = dir.resolve("runs.json");
        load();
    }

    public synchronized RunData get(UUID uuid) {
        // computeIfAbsent inserts on lookup, so any player merely queried is written out by the
        // next save, even with default values.
        return players.computeIfAbsent(uuid.toString(), ignored -> new RunData());
    }

    public synchronized void save() {
        try {
            Files.createDirectories(path.getParent());
            // The whole map replaces the file on each save. An IOException is dropped here, so
            // callers get no sign of whether the write happened.
            Files.writeString(path, GSON.toJson(players));
        } catch (IOException ignored) {
        }
    }

    private synchronized void load() {
        if (!Files.exists(path)) {
            return;
        }
        try {
            // A missing, unreadable or malformed file leaves the store empty instead of failing
            // construction; an unparsable one is copied aside so that the next save does not wipe
            // the progress in it. JSON null parses to null, hence the check.
            Map<String, RunData> loaded = GSON.fromJson(Files.readString(path), new TypeToken<Map<String, RunData>>() {}.getType());
            if (loaded != null) {
                players.putAll(loaded);
            }
        } catch (Exception e) {
            // The millisecond suffix gives each broken copy its own name, so an older copy is not
            // overwritten.
            Path kept = path.resolveSibling("runs.json.broken-" + System.currentTimeMillis());
            try {
                Files.copy(path, kept);
                GalsaLia.LOGGER.warn("Could not read {}; kept it as {} and started with no saved runs.", path, kept, e);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Field initializers are the defaults for new players. Gson uses the no-argument constructor,
     * so keys absent from stored JSON keep these values.
     */
    public static final class RunData {
        public boolean active = false;
        public boolean paused = false;
        public String mode = "SINGLES";
        public int currentFloor = 1;
        public int bestSingles = 0;
        public int bestDoubles = 0;
        public int totalWins = 0;
        public int totalLosses = 0;
        public List<String> handicaps = new ArrayList<>();

        public int bestForMode() {
            // The match ignores case, and any other mode, including null, falls back to the
            // singles best.
            return "DOUBLES".equalsIgnoreCase(mode) ? bestDoubles : bestSingles;
        }
    }
}

package com.galsalia;

import com.galsalia.data.TowerRunStore;

import host.ConsoleHost;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the console host, with a temporary config folder. */
abstract class HostTest {
    @TempDir
    Path config;
    ConsoleHost host;

    @BeforeEach
    void startHost() throws Exception {
        host = new ConsoleHost(config);
    }

    /** Types one console line and returns what Steve was told meanwhile. */
    String type(String line) throws Exception {
        List<String> chat = host.steve.chat;
        int before = chat.size();
        host.line(line);
        return String.join("\n", chat.subList(before, chat.size()));
    }

    TowerRunStore.RunData run() {
        return GalsaLia.service().run(host.steve);
    }

    Path galsalia(String file) {
        return config.resolve("galsalia").resolve(file);
    }
}

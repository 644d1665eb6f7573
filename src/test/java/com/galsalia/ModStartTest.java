/*
 * Checks, through the host field and galsalia helper from HostTest, that config.json equals a
 * pretty-printed default BattleTowerConfig and that the command root has battletower and tower
 * children.
 */
package com.galsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.galsalia.config.BattleTowerConfig;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ModStartTest extends HostTest {
    @Test
    void startWritesDefaultConfigAndRegistersBothCommands() throws Exception {
        // An exact string match, so any change to the default fields, their order or the print
        // format fails here.
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new BattleTowerConfig()),
                Files.readString(galsalia("config.json")));
        var root = host.server.method_3734().method_9235().getRoot();
        assertNotNull(root.getChild("battletower"));
        assertNotNull(root.getChild("tower"));
    }
}

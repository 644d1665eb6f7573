/*
 * This scenario walks a new player from a refused start with an empty party through starting,
 * battling and clearing floor 1. It checks the reward chat, the stats line, Alex's hint and his
 * hidden admin command, and finally that stopping the host writes Steve's active run to runs.json.
 */
package com.galsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsalia.client.gui.BattleTowerScreen;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class HostScenarioTest extends HostTest {
    @Test
    void newPlayerClimbsTheFirstFloor() throws Exception {
        assertEquals("[BattleTower] You need at least 1 usable Pokémon for Singles.", type("/battletower start singles"));
        type("party pikachu:30 eevee:28 lucario:32");
        assertEquals("[BattleTower] Battle Tower run started. Floor 1 awaits.", type("/battletower start singles"));
        assertInstanceOf(BattleTowerScreen.class, host.client.field_1755);
        assertEquals("[BattleTower] Floor 1 battle started against Rookie Trainer • Floor 1.", type("/battletower next"));
        // A win prints the money reward, then the shard reward, then the cleared message.
        assertEquals("[BattleTower] +$250 floor reward.\n[BattleTower] +2 Poké Shards\n[BattleTower] Floor 1 cleared! Next: Floor 2.", type("win"));
        assertEquals("Battle Tower • Floor 2 • Best Singles 1 • Best Doubles 0 • W/L 1/0", type("/battletower stats"));
        host.line("alex /battletower");
        assertEquals("[BattleTower] Install GalsaLia on your client to use the custom GUI.", host.alex.chat.get(0));
        host.line("alex /battletower admin reload");
        assertTrue(host.alex.chat.get(1).startsWith("Unknown or incomplete command"));
        host.stop();
        // The saved JSON must hold Steve's UUID as a key with "active": true as the first field of
        // his entry.
        assertTrue(Files.readString(galsalia("runs.json")).contains(host.steve.method_5667() + "\": {\n    \"active\": true"));
    }
}

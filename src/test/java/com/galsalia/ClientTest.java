/*
 * These tests cover the client side: the Y key binding, payloads that open or refresh the tower
 * screen, the colours the screen paints for each run state, and what clicking its buttons does.
 * click and pixel take coordinates in the screen's design space and add the (70, 25) offset before
 * using window pixels. Each click returns the chat lines it caused, and an empty string means
 * nothing was said.
 */
package com.galsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsalia.client.gui.BattleTowerScreen;
import com.galsalia.network.TowerSnapshot;
import com.galsalia.network.payload.OpenTowerPayload;
import com.galsalia.network.payload.TowerActionPayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Screen positions are in the screen's 500x310 design space, drawn at (70, 25) in the 640x360 window. */
class ClientTest extends HostTest {
    /**
     * Colours expected for a milestone and boss floor highlight (GOLD) and a regular floor marker
     * (BLUE).
     */
    private static final int GOLD = 0xFFFFC857;
    private static final int BLUE = 0xFF6AA9FF;

    private String click(int x, int y) throws Exception {
        return type("click " + (x + 70) + " " + (y + 25));
    }

    /**
     * Painting with the pointer at (-1, -1) keeps it off every control, so no hover tooltip covers
     * the sampled pixel.
     */
    private int pixel(int x, int y) {
        return host.paint(-1, -1).getRGB(x + 70, y + 25);
    }

    @Test
    void keyYSendsTheCommandOnceForEachPress() throws Exception {
        type("key");
        assertInstanceOf(BattleTowerScreen.class, host.client.field_1755);
        // From here Steve's client counts as one without the mod, so each command sent is one chat hint.
        ClientPlayNetworking.connect(host.client, host.alex);
        KeyBindingHelper.press(GLFW.GLFW_KEY_Y);
        // After Y is pressed, the next key line gives two chat lines; after a client tick, Steve's
        // chat still holds only two, so the tick does not send the command again for the same
        // press.
        assertEquals(2, type("key").lines().count());
        ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.onEndTick(host.client));
        assertEquals(2, host.steve.chat.size());
    }

    @Test
    void aSnapshotOpensTheScreenOrRefreshesTheOpenOneAndBadJsonOpensNothing() throws Exception {
        // Malformed JSON in the payload opens no screen.
        ClientPlayNetworking.receive(new OpenTowerPayload("{bad"));
        assertNull(host.client.field_1755);
        type("/battletower");
        var first = host.client.field_1755;
        assertEquals(0xFF3D6687, pixel(20, 284));
        type("party pikachu:30");
        type("/battletower start singles");
        // A snapshot arriving while the screen is open refreshes that same screen object, and the
        // bottom-left button changes colour with the run state.
        assertSame(first, host.client.field_1755);
        assertEquals(0xFF7A3E3E, pixel(20, 284));
    }

    @Test
    void theScreenPaintsEachStateTheMilestoneAndAHandicapTooltip() throws Exception {
        type("party pikachu:30");
        type("/battletower");
        assertEquals(0xFF4B8B43, pixel(308, 280));
        assertEquals(0xFFCC3333, pixel(347, 233));
        // The pointer rests at (135, 224), and the pixel 9 right and 15 above it is expected to
        // show the handicap tooltip colour.
        assertEquals(0xFF5000FF, host.paint(135, 224).getRGB(135 + 9, 224 - 15));
        type("/battletower start singles");
        type("/battletower admin setfloor Steve 6");
        type("/battletower");
        assertEquals(BLUE, pixel(30, 139));
        type("/battletower pause");
        type("/battletower");
        assertEquals(0xFF9A762B, pixel(308, 280));
        type("/battletower resume");
        type("/battletower admin setfloor Steve 10");
        type("/battletower");
        assertEquals(GOLD, pixel(330, 44));
        assertEquals(GOLD, pixel(30, 139));
    }

    @Test
    void readyClicksChooseModeToggleHandicapsRefreshCloseAndStart() throws Exception {
        type("party pikachu:30 eevee:28");
        type("/battletower");
        assertEquals("[BattleTower] Mode set to Doubles.", click(170, 70));
        assertEquals("[BattleTower] Mode set to Singles.", click(30, 70));
        assertEquals("[BattleTower] Underdog enabled.", click(20, 190));
        assertEquals("[BattleTower] Limited Team enabled.", click(120, 190));
        assertEquals("[BattleTower] Elite AI enabled.", click(220, 190));
        // A fourth handicap is refused at the limit of three; disabling Underdog afterwards frees
        // a slot again.
        assertEquals("[BattleTower] You can select at most 3 handicaps.", click(20, 227));
        assertEquals("[BattleTower] Underdog disabled.", click(20, 190));
        var screen = host.client.field_1755;
        // The bottom-left button refreshes silently while the run is not started and keeps the
        // same screen, and the one at x 144 closes it.
        assertEquals("", click(20, 284));
        assertSame(screen, host.client.field_1755);
        click(144, 284);
        assertNull(host.client.field_1755);
        type("/battletower");
        assertEquals("[BattleTower] Battle Tower run started. Floor 1 awaits.", click(310, 282));
    }

    @Test
    void activeClicksRefreshPauseBattleAndAbandon() throws Exception {
        type("party pikachu:30");
        type("/battletower start singles");
        // In an active run the same row holds abandon, pause and refresh at x 20, 118 and 216, and
        // the wide button at 310 starts the next battle.
        assertEquals("", click(216, 284));
        assertEquals("[BattleTower] Battle Tower paused on Floor 1. Your run has been saved.", click(118, 284));
        type("/battletower resume");
        type("/battletower");
        assertEquals("[BattleTower] Floor 1 battle started against Rookie Trainer • Floor 1.", click(310, 282));
        // Starting a battle from the screen closes it.
        assertNull(host.client.field_1755);
        type("win");
        assertEquals("[BattleTower] Battle Tower run abandoned.", click(20, 284));
    }

    @Test
    void pausedClicksRefreshResumeAndAbandon() throws Exception {
        type("party pikachu:30");
        type("/battletower start singles");
        type("/battletower pause");
        type("/battletower");
        // In a paused run, x 144 is refresh and the wide button resumes.
        assertEquals("", click(144, 284));
        assertEquals("[BattleTower] Battle Tower resumed at Floor 1.", click(310, 282));
        type("/battletower pause");
        assertEquals("[BattleTower] Battle Tower run abandoned.", click(20, 284));
    }

    @Test
    void clicksOutsideButtonsAndOnLockedControlsDoNothing() throws Exception {
        type("party pikachu:30");
        type("/battletower");
        assertEquals("", click(-60, -20));
        assertEquals("", click(0, 0));
        type("/battletower start singles");
        // Once a run is active, clicks on the mode and handicap controls do nothing, and mode and
        // handicaps stay unchanged.
        assertEquals("", click(170, 70));
        assertEquals("", click(20, 190));
        assertEquals("SINGLES", run().mode);
        assertTrue(run().handicaps.isEmpty());
        assertInstanceOf(BattleTowerScreen.class, host.client.field_1755);
    }

    @Test
    void aLargeSnapshotAndAnActionWithoutValueComeThroughTheirCodecs() {
        TowerSnapshot snapshot = new TowerSnapshot();
        snapshot.menuTitle = "T".repeat(250_000);
        // A 250,000-character title must round-trip the server-to-client codec intact.
        OpenTowerPayload open = PayloadTypeRegistry.playS2C().transmit(new OpenTowerPayload(snapshot.toJson()));
        assertEquals(snapshot.menuTitle, TowerSnapshot.fromJson(open.json()).menuTitle);
        // A null value sent client to server comes back as an empty string.
        assertEquals(new TowerActionPayload("refresh", ""), PayloadTypeRegistry.playC2S().transmit(new TowerActionPayload("refresh", null)));
    }
}

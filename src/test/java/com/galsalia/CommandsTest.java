/*
 * These tests cover every subcommand of /battletower and its /tower alias, along with the service
 * calls behind them. Chat output is checked word for word, and stored run data is checked
 * afterwards. Topics include permission hiding for admin commands, clamping of floor numbers,
 * reload and restart behaviour with partial or corrupt files, handicap limits and locking, and the
 * reward and preview arithmetic. Each test builds its state with typed party, start, next and win
 * lines and then inspects GalsaLia.service() directly.
 */
package com.galsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.galsalia.client.gui.BattleTowerScreen;
import com.galsalia.config.BattleTowerConfig;
import com.galsalia.data.TowerRunStore;
import com.galsalia.service.BattleTowerService;

import host.ConsoleHost;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends HostTest {
    @Test
    void openSendsTheScreenToAModdedClientAndAHintToOthers() throws Exception {
        // A client with the mod gets the screen and no chat text.
        assertEquals("", type("/battletower"));
        assertInstanceOf(BattleTowerScreen.class, host.client.field_1755);
        // Alex's client counts as one without the mod, so he gets only the install hint.
        host.line("alex /battletower open");
        assertEquals(List.of("[BattleTower] Install GalsaLia on your client to use the custom GUI."), host.alex.chat);
    }

    @Test
    void statsTellNoRunAnActiveRunAndAPausedRun() throws Exception {
        type("party pikachu:30");
        // The stats line switches among no run, a floor number and "Paused at" depending on the
        // run state.
        assertEquals("Battle Tower • No active run • Best Singles 0 • Best Doubles 0 • W/L 0/0", type("/battletower stats"));
        type("/battletower start singles");
        assertEquals("Battle Tower • Floor 1 • Best Singles 0 • Best Doubles 0 • W/L 0/0", type("/battletower stats"));
        type("/battletower pause");
        assertEquals("Battle Tower • Paused at Floor 1 • Best Singles 0 • Best Doubles 0 • W/L 0/0", type("/battletower stats"));
    }

    @Test
    void startSetsTheModeHealsThePartyAndOpensTheScreen() throws Exception {
        type("party pikachu:30 eevee:28");
        Pokemon hurt = Cobblemon.INSTANCE.getStorage().getParty(host.steve).get(0);
        hurt.setCurrentHealth(1);
        assertEquals("[BattleTower] Battle Tower run started. Floor 1 awaits.", type("/battletower start doubles"));
        assertEquals("DOUBLES", run().mode);
        // Starting a run fully heals the party, as the 1 HP member shows.
        assertEquals(hurt.getMaxHealth(), hurt.getCurrentHealth());
        assertInstanceOf(BattleTowerScreen.class, host.client.field_1755);
        host.client.method_1507(null);
        // A second start is refused and does not reopen the closed screen.
        assertEquals("[BattleTower] Finish or abandon your current run first.", type("/battletower start doubles"));
        assertNull(host.client.field_1755);
    }

    @Test
    void pauseAndResumeKeepTheFloor() throws Exception {
        assertEquals("[BattleTower] You do not have an active Battle Tower run.", type("/battletower pause"));
        assertEquals("[BattleTower] You do not have a paused Battle Tower run.", type("/battletower resume"));
        type("party pikachu:30");
        type("/battletower start singles");
        // setfloor keeps the run active, so pause and resume below report floor 4.
        type("/battletower admin setfloor Steve 4");
        assertEquals("[BattleTower] Your Battle Tower run is not paused.", type("/battletower resume"));
        assertEquals("[BattleTower] Battle Tower paused on Floor 4. Your run has been saved.", type("/battletower pause"));
        assertEquals("[BattleTower] Your Battle Tower run is already paused.", type("/battletower pause"));
        assertEquals("[BattleTower] Battle Tower resumed at Floor 4.", type("/battletower resume"));
    }

    @Test
    void abandonEndsTheRunOnFloorOneAndKeepsRecordsAndHandicaps() throws Exception {
        assertEquals("[BattleTower] You do not have an active run.", type("/battletower abandon"));
        type("party pikachu:30");
        GalsaLia.service().toggleHandicap(host.steve, "underdog");
        type("/battletower start singles");
        type("/battletower next");
        type("win");
        assertEquals("[BattleTower] Battle Tower run abandoned.", type("/battletower abandon"));
        TowerRunStore.RunData run = run();
        assertFalse(run.active);
        // Abandoning resets the floor to 1 but keeps the best Singles record from the cleared
        // floor and the chosen handicaps.
        assertEquals(1, run.currentFloor);
        assertEquals(1, run.bestSingles);
        assertEquals(List.of("underdog"), run.handicaps);
    }

    @Test
    void everySubcommandAlsoWorksUnderTower() throws Exception {
        type("party pikachu:30");
        assertEquals("[BattleTower] Battle Tower run started. Floor 1 awaits.", type("/tower start singles"));
        assertEquals("[BattleTower] Battle Tower paused on Floor 1. Your run has been saved.", type("/tower pause"));
        assertEquals("[BattleTower] Battle Tower resumed at Floor 1.", type("/tower resume"));
        assertEquals("[BattleTower] Floor 1 battle started against Rookie Trainer • Floor 1.", type("/tower next"));
        type("win");
        assertEquals("Battle Tower • Floor 2 • Best Singles 1 • Best Doubles 0 • W/L 1/0", type("/tower stats"));
        assertEquals("[BattleTower] Battle Tower run abandoned.", type("/tower abandon"));
        assertEquals("Set Steve to Battle Tower floor 3.", type("/tower admin setfloor Steve 3"));
        assertEquals("Reset Battle Tower data for Steve.", type("/tower admin reset Steve"));
        assertEquals("Battle Tower config reloaded.", type("/tower admin reload"));
        host.client.method_1507(null);
        type("/tower open");
        assertInstanceOf(BattleTowerScreen.class, host.client.field_1755);
    }

    @Test
    void reloadTakesEditsKeepsMissingKeysAndAdminIsHiddenBelowLevelFour() throws Exception {
        // Only two keys are written; the checks below show that reload fills in the other
        // defaults, such as the five handicaps and the tiers.
        Files.writeString(galsalia("config.json"), "{\"maxFloors\": 3, \"menuTitle\": \"Tiny Tower\"}");
        assertEquals("Battle Tower config reloaded.", type("/battletower admin reload"));
        BattleTowerConfig config = GalsaLia.service().config();
        assertEquals("Tiny Tower", config.menuTitle);
        assertEquals(5, config.handicaps.size());
        assertEquals("Rookie", config.tierForFloor(1).name);
        // Asking for floor 9 is clamped to the reloaded maxFloors of 3.
        assertEquals("Set Steve to Battle Tower floor 3.", type("/battletower admin setfloor Steve 9"));
        // Each admin subcommand is unknown to Alex, who lacks permission level four, so none of
        // them may change anything.
        for (String admin : List.of("reload", "setfloor Alex 2", "reset Steve", "testshards Alex 5")) {
            host.line("alex /battletower admin " + admin);
            assertTrue(host.alex.chat.get(host.alex.chat.size() - 1).startsWith("Unknown or incomplete command"), admin);
        }
        // Steve is still on floor 3 and Alex has no active run, so Alex's reset and setfloor
        // attempts had no effect.
        assertEquals(3, run().currentFloor);
        assertFalse(GalsaLia.service().run(host.alex).active);
    }

    @Test
    void setFloorActivatesTheRunClampedAndRejectsUnknownPlayers() throws Exception {
        // 77 is clamped to the default of 50 floors, and setting a floor also makes the run active
        // and not paused.
        assertEquals("Set Alex to Battle Tower floor 50.", type("/battletower admin setfloor Alex 77"));
        TowerRunStore.RunData alex = GalsaLia.service().run(host.alex);
        assertTrue(alex.active && !alex.paused);
        assertEquals(50, alex.currentFloor);
        assertEquals("No player was found", type("/battletower admin setfloor Nobody 3"));
    }

    @Test
    void resetWipesRecordsHandicapsAndMode() throws Exception {
        type("party pikachu:30 eevee:28");
        GalsaLia.service().toggleHandicap(host.steve, "elite_ai");
        type("/battletower start doubles");
        type("/battletower next");
        type("win");
        assertEquals("Reset Battle Tower data for Steve.", type("/battletower admin reset Steve"));
        TowerRunStore.RunData run = run();
        assertFalse(run.active);
        // Order: floor, best Doubles, best Singles, wins, losses; reset also returns the mode to
        // Singles.
        assertEquals(List.of(1, 0, 0, 0, 0), List.of(run.currentFloor, run.bestDoubles, run.bestSingles, run.totalWins, run.totalLosses));
        assertTrue(run.handicaps.isEmpty());
        assertEquals("SINGLES", run.mode);
    }

    @Test
    void runsSurviveARestartAndBadFilesLeaveDefaultsAndABadRunsFileIsKept() throws Exception {
        type("/battletower admin setfloor Steve 6");
        // Stopping the host saves runs, so the new host reads floor 6 back.
        host.stop();
        host = new ConsoleHost(config);
        assertEquals(6, run().currentFloor);
        // Both files are corrupted: runs fall back to empty and config to defaults such as 50
        // floors.
        Files.writeString(galsalia("runs.json"), "{bad");
        Files.writeString(galsalia("config.json"), "[1,");
        host = new ConsoleHost(config);
        assertFalse(run().active);
        assertEquals(50, GalsaLia.service().config().maxFloors);
        List<String> kept = new ArrayList<>();
        // The unreadable runs file is expected to be kept unchanged under a runs.json.broken-
        // name.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(config.resolve("galsalia"), "runs.json.broken-*")) {
            for (Path file : files) kept.add(Files.readString(file));
        }
        assertEquals(List.of("{bad"), kept);
    }

    @Test
    void modeAndHandicapsLockDuringARunAndHandicapsAreLimited() throws Exception {
        BattleTowerService service = GalsaLia.service();
        assertEquals("Underdog enabled.", service.toggleHandicap(host.steve, "underdog").message());
        // Handicap ids match without regard to case.
        assertEquals("Underdog disabled.", service.toggleHandicap(host.steve, "UNDERDOG").message());
        assertEquals("Unknown handicap.", service.toggleHandicap(host.steve, "nope").message());
        for (String id : List.of("underdog", "elite_ai", "boss_rush")) service.toggleHandicap(host.steve, id);
        // A fourth handicap beyond the three enabled is refused.
        assertEquals("You can select at most 3 handicaps.", service.toggleHandicap(host.steve, "no_recovery").message());
        type("party pikachu:30");
        // Doubles needs two usable Pokémon, and one is too few.
        assertEquals("[BattleTower] You need at least 2 usable Pokémon for Doubles.", type("/battletower start doubles"));
        type("/battletower start singles");
        // During an active run both the mode and the handicaps are locked.
        assertFalse(service.setMode(host.steve, "DOUBLES").success());
        assertEquals("Handicaps are locked during an active run.", service.toggleHandicap(host.steve, "underdog").message());
        assertEquals("SINGLES", run().mode);
    }

    @Test
    void rewardMultiplierAddsBonusesAndPreviewFollowsFloorAndHandicaps() {
        BattleTowerService service = GalsaLia.service();
        TowerRunStore.RunData run = new TowerRunStore.RunData();
        run.handicaps.addAll(List.of("underdog", "limited_team", "boss_rush", "gone"));
        // Three known handicaps plus the unknown id "gone" give 1.75; the value follows the live
        // config, and editing boss_rush alone moves it to 1.45.
        assertEquals(1.75, service.rewardMultiplier(run));
        service.config().handicap("boss_rush").rewardMultiplier = 0.5;
        assertEquals(1.45, service.rewardMultiplier(run));
        run.currentFloor = 21;
        // On floor 21 with these handicaps the preview matches what a real battle gets: a level
        // bonus of 2 + 5 and a team of 6.
        assertEquals(2 + 5, service.aiPreviewLevelBonus(run));
        assertEquals(6, service.aiPreviewTeamSize(run));
        run.handicaps.clear();
        run.currentFloor = 10;
        assertEquals(0, service.aiPreviewLevelBonus(run));
        // With no handicaps on floor 10, there is no level bonus and a team of 4.
        assertEquals(4, service.aiPreviewTeamSize(run));
    }

    @Test
    void tierForFloorFallsBackToTheLastTier() {
        BattleTowerConfig config = new BattleTowerConfig();
        assertEquals("Ace", config.tierForFloor(11).name);
        // Floor 60 lies past every tier and gets the last one; with no tiers at all the lookup
        // returns null.
        assertEquals("Master", config.tierForFloor(60).name);
        config.tiers.clear();
        assertNull(config.tierForFloor(1));
    }
}

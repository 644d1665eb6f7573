/*
 * These tests drive Battle Tower fights end to end through console lines typed with the HostTest
 * harness. Tour commands start, climb and fight, and plain "win" and "lose" lines end the current
 * battle. The private helpers read back state: the live config from GalsaLia.service(), Steve's
 * party slots, the newest world entity as the opponent, and each side's Pokémon in the battle
 * BattleRegistry finds for Steve. climbTo jumps floors with the admin setfloor command before
 * calling next, so a test can reach a boss or the last floor without winning every floor before
 * it.
 */
package com.galsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.economy.fabric.CobblemonEconomy;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobbleshardshop.CobbleShardShop;
import com.galsalia.client.gui.BattleTowerScreen;
import com.galsalia.config.BattleTowerConfig;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class BattleTest extends HostTest {
    /**
     * Returns the service's own config object, so a field changed here alters the outcome of the
     * next typed command, as several tests rely on.
     */
    private BattleTowerConfig config() {
        return GalsaLia.service().config();
    }

    private Pokemon member(int slot) {
        return Cobblemon.INSTANCE.getStorage().getParty(host.steve).get(slot);
    }

    /**
     * Takes the last entity added to the world as the opponent, so it must be called after a next
     * command has spawned one; any other entity type there fails the cast.
     */
    private NPCEntity npc() {
        return (NPCEntity) host.world.entities.get(host.world.entities.size() - 1);
    }

    /**
     * Side 1 holds Steve and side 2 the tower opponent; only the first actor on each side is read,
     * which covers the single trainer per side these battles use.
     */
    private List<BattlePokemon> team(boolean player) {
        var battle = BattleRegistry.getBattleByParticipatingPlayer(host.steve);
        return (player ? battle.getSide1() : battle.getSide2()).getActors().get(0).getPokemonList();
    }

    /**
     * After this the battle for the given floor is already running, so a following "win" clears
     * exactly that floor.
     */
    private void climbTo(int floor) throws Exception {
        type("/battletower admin setfloor Steve " + floor);
        type("/battletower next");
    }

    /**
     * Resolves a namespaced id such as cobblemon:ultra_ball to the item that the inventory counts
     * below are checked against.
     */
    private static class_1792 item(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_12829(id));
    }

    @Test
    void nextSpawnsTheOpponentInFrontOfThePlayerAndRegistersTheBattle() throws Exception {
        type("party pikachu:30 eevee:28 lucario:32");
        type("/battletower start singles");
        // Steve stands at x 10 facing 90; the expected opponent below sits at x 5.5, 4.5 away,
        // with heading 270, which is Steve's 90 plus 180.
        host.steve.method_5808(10, 64, 20, 90, 0);
        assertEquals("[BattleTower] Floor 1 battle started against Rookie Trainer • Floor 1.", type("/battletower next"));
        NPCEntity npc = npc();
        assertEquals("Rookie Trainer • Floor 1", npc.method_5477().getString());
        // z is rounded to nine decimals so tiny floating error from computing the spawn spot
        // cannot break the equality, while x, y and the heading are compared exactly.
        assertEquals(List.of(5.5, 64.0, 20.0, 270.0), List.of(npc.method_23317(), npc.method_23318(), Math.rint(npc.method_23321() * 1e9) / 1e9, (double) npc.method_36454()));
        // The opponent's party matches the three members Steve brought.
        assertEquals(3, npc.getParty().occupied());
        assertEquals(npc.method_5667(), BattleRegistry.getBattleByParticipatingPlayer(host.steve).getSide2().getActors().get(0).getUuid());
    }

    @Test
    void nextIsRefusedWithoutAPlayableRunAndLeavesNoOpponent() throws Exception {
        // Each refusal below is provoked, checked and then undone, so the next check fails only
        // for its own reason.
        assertEquals("[BattleTower] Start a Battle Tower run first.", type("/battletower next"));
        type("party pikachu:30 eevee:28");
        type("/battletower start doubles");
        type("/battletower pause");
        assertEquals("[BattleTower] Your Battle Tower run is paused. Resume it before battling.", type("/battletower next"));
        type("/battletower resume");
        // The eighth argument is 1 here, and the "duo" handicap further down uses 2 there and
        // leaves a two-member player team; with 1, a Doubles battle cannot be filled.
        config().handicaps.add(new BattleTowerConfig.Handicap("solo", "Solo", "", 1.0, 0, 0, 0, 1, 0, false));
        run().handicaps.add("solo");
        assertEquals("[BattleTower] Your selected handicaps leave too few Pokémon for this battle mode.", type("/battletower next"));
        run().handicaps.clear();
        member(0).setCurrentHealth(0);
        member(1).setCurrentHealth(0);
        assertEquals("[BattleTower] You have no usable Pokémon. Heal your party first.", type("/battletower next"));
        member(0).heal();
        member(1).heal();
        // With maxFloors at 0, floor 1 already lies past the end of the tower.
        config().maxFloors = 0;
        assertEquals("[BattleTower] This tower run is already complete.", type("/battletower next"));
        // None of the refused attempts above may leave an opponent in the world.
        assertTrue(host.world.entities.isEmpty());
        config().maxFloors = 50;
        type("/battletower next");
        // A second next during a live battle is refused and spawns no second opponent.
        assertEquals("[BattleTower] You are already in a battle.", type("/battletower next"));
        assertEquals(1, host.world.entities.size());
    }

    @Test
    void winRecordsTheFloorHealsDiscardsTheOpponentAndReopensTheScreen() throws Exception {
        type("party pikachu:30 eevee:28");
        type("/battletower start doubles");
        type("/battletower next");
        // The screen is closed first, so the final assertion proves that the win itself reopens
        // it.
        host.client.method_1507(null);
        // Member 1 is left on 1 HP so the full-health check below shows that healing ran after the
        // win.
        member(1).setCurrentHealth(1);
        assertTrue(type("win").endsWith("[BattleTower] Floor 1 cleared! Next: Floor 2."));
        // Order: current floor, total wins, best Doubles, best Singles; only the Doubles record
        // moves, because the run was started in Doubles.
        assertEquals(List.of(2, 1, 1, 0), List.of(run().currentFloor, run().totalWins, run().bestDoubles, run().bestSingles));
        assertEquals(member(1).getMaxHealth(), member(1).getCurrentHealth());
        assertTrue(npc().method_31481());
        assertInstanceOf(BattleTowerScreen.class, host.client.field_1755);
    }

    @Test
    void noHealingBetweenFloorsWhenTurnedOffOrForbiddenByAHandicap() throws Exception {
        type("party pikachu:30");
        // Handicaps are toggled before start because they lock once a run is active.
        GalsaLia.service().toggleHandicap(host.steve, "no_recovery");
        type("/battletower start singles");
        member(0).setCurrentHealth(1);
        type("/battletower next");
        type("win");
        // Health stays at 1 through the win because no_recovery blocks the heal.
        assertEquals(1, member(0).getCurrentHealth());
        // The handicap is cleared before healBetweenFloors is turned off, so this second round
        // tests the config switch by itself.
        run().handicaps.clear();
        config().healBetweenFloors = false;
        type("/battletower next");
        type("win");
        assertEquals(1, member(0).getCurrentHealth());
    }

    @Test
    void loseEndsTheRunAndTellsTheBestFloor() throws Exception {
        type("party pikachu:30");
        type("/battletower start singles");
        type("/battletower next");
        type("win");
        type("/battletower next");
        // The loss on floor 2 ends the run; the best Singles record stays at the floor 1 that was
        // actually cleared.
        assertEquals("[BattleTower] Your run ended on Floor 2. Best Singles: Floor 1.", type("lose"));
        assertFalse(run().active);
        assertEquals(1, run().totalLosses);
    }

    @Test
    void clearingTheLastFloorEndsTheRun() throws Exception {
        type("party pikachu:30");
        type("/battletower start singles");
        // 50 is the default maxFloors, so winning this battle clears the final floor.
        climbTo(50);
        assertTrue(type("win").endsWith("[BattleTower] TOWER CLEARED! You conquered all 50 floors!"));
        assertFalse(run().active);
        assertEquals(50, run().bestSingles);
    }

    @Test
    void floorRewardsPayMoneyShardsAndMilestonesAndBossFloorsMultiply() throws Exception {
        type("party pikachu:30");
        type("/battletower start singles");
        climbTo(5);
        // Winning floor 5 is expected to pay $250 and 2 + 5 shards, and to put 10 ultra balls in
        // the inventory.
        type("win");
        var uuid = host.steve.method_5667();
        assertEquals(BigDecimal.valueOf(250), CobblemonEconomy.getEconomyManager().getBalance(uuid));
        assertEquals(2 + 5, CobbleShardShop.service().getShards(uuid));
        assertEquals(10, host.steve.method_31548().count(item("cobblemon:ultra_ball")));
        climbTo(10);
        // Floor 10 is a boss floor: its $250 doubles to 500, its 2 + 8 floor shards double to 20,
        // and a further 10 shards double to 20, giving 7 + 20 + 20 = 47 shards in all, plus 5 * 2
        // rare candies.
        type("win");
        assertEquals(BigDecimal.valueOf(250 + 500), CobblemonEconomy.getEconomyManager().getBalance(uuid));
        assertEquals(7 + (2 + 8) * 2 + 10 * 2, CobbleShardShop.service().getShards(uuid));
        assertEquals(5 * 2, host.steve.method_31548().count(item("cobblemon:rare_candy")));
    }

    @Test
    void rewardCommandsRunAndMilestoneItemsThatDoNotFitAreDropped() throws Exception {
        List<String> ran = new ArrayList<>();
        var dispatcher = host.server.method_3734().method_9235();
        for (String command : List.of("shards give", "pay", "bp", "hello")) {
            String[] words = command.split(" ");
            // The innermost node takes the amount, and the node for player wraps it; either can
            // execute, so commands with or without an amount are both recorded.
            ArgumentBuilder<class_2168, ?> chain = class_2170.method_9244("amount", class_2186.method_9305())
                    .executes(ctx -> ran.add(command + " " + ctx.getArgument("player", String.class) + " " + ctx.getArgument("amount", String.class)) ? 1 : 0);
            chain = class_2170.method_9244("player", class_2186.method_9305()).then(chain)
                    .executes(ctx -> ran.add(command + " " + ctx.getArgument("player", String.class)) ? 1 : 0);
            // Literals are wrapped from the last word back to the second; the first word becomes
            // the root at registration, so "shards give" nests as shards then give.
            for (int i = words.length - 1; i > 0; i--) chain = class_2170.method_9247(words[i]).then(chain);
            dispatcher.register((LiteralArgumentBuilder<class_2168>) class_2170.method_9247(words[0]).then(chain));
        }
        BattleTowerConfig config = config();
        // With direct integration off, shard rewards go through the shard command, which shows up
        // in ran as "shards give".
        config.preferDirectShardShopIntegration = false;
        config.balanceCommand = "pay {player} {amount}";
        config.floorBalanceReward = 100;
        config.battlePassXpCommand = "bp {player} {amount}";
        config.battlePassXpPerFloor = 3;
        // A floor 1 milestone gives 130 rare candies, 4 shards and the "hello" command; the second
        // milestone names an unknown item and 0 shards, and none of it appears in the results.
        BattleTowerConfig.MilestoneReward milestone = new BattleTowerConfig.MilestoneReward(1, "cobblemon:rare_candy", 130, 4);
        milestone.commands.add("hello {player}");
        config.milestoneRewards.add(milestone);
        config.milestoneRewards.add(new BattleTowerConfig.MilestoneReward(1, "cobblemon:no_such_item", 5, 0));
        class_1799[] slots = host.steve.method_31548().slots;
        // Every slot but slot 0 is filled with a full stack, so of 130 candies only 64 fit and the
        // other 66 drop as a 64 stack and a 2 stack.
        for (int i = 1; i < slots.length; i++) slots[i] = new class_1799(item("cobblemon:leftovers"), 64);
        type("party pikachu:30");
        type("/battletower start singles");
        type("/battletower next");
        type("win");
        // The order of dispatch is floor shards, money, battle-pass XP, then the milestone's
        // shards and its command.
        assertEquals(List.of("shards give Steve 2", "pay Steve 100", "bp Steve 3", "shards give Steve 4", "hello Steve"), ran);
        assertEquals(BigDecimal.ZERO, CobblemonEconomy.getEconomyManager().getBalance(host.steve.method_5667()));
        assertEquals(64, host.steve.method_31548().count(item("cobblemon:rare_candy")));
        assertEquals("[64 x cobblemon:rare_candy, 2 x cobblemon:rare_candy]", host.steve.dropped.toString());
    }

    @Test
    void testShardsTakeTheFloorRouteAndReportAFailure() throws Exception {
        assertEquals("[BattleTower] +7 Poké Shards\nGranted 7 test Shards to Steve.", type("/battletower admin testshards Steve 7"));
        assertEquals(7, CobbleShardShop.service().getShards(host.steve.method_5667()));
        config().preferDirectShardShopIntegration = false;
        // With direct integration off and an empty shardCommand, no delivery route is left, so
        // both the player and the admin get a failure message.
        config().shardCommand = "";
        assertEquals("[BattleTower] Shard reward failed to deliver. Please tell an admin.\n"
                + "Shard test failed. Check latest.log for GalsaLia reward diagnostics.", type("/battletower admin testshards Steve 7"));
    }

    @Test
    void aiLevelSkillAndIvsAreSummedThenClamped() throws Exception {
        type("party pikachu:30 eevee:41");
        GalsaLia.service().toggleHandicap(host.steve, "underdog");
        GalsaLia.service().toggleHandicap(host.steve, "elite_ai");
        type("/battletower start singles");
        climbTo(21);
        // On floor 21, underdog and elite_ai are expected to raise the level to 35 + 2 + 5 = 42
        // and the skill to 3 + 1 = 4, with 2 + 1 perfect IVs.
        assertEquals(List.of(35 + 2 + 5, 3 + 1), List.of(npc().getLevel(), npc().getSkill()));
        assertEquals(2 + 1, team(false).get(0).getEffectedPokemon().getPerfectIvs());
        type("win");
        // These handicap fields are read when the next battle is built, so floor 22 uses the
        // out-of-range bonuses and gets clamped: level 100, skill 1, and 6 perfect IVs.
        config().handicap("underdog").aiLevelBonus = 200;
        config().handicap("elite_ai").aiSkillBonus = -10;
        config().handicap("elite_ai").perfectIvBonus = 10;
        type("/battletower next");
        assertEquals(List.of(100, 1), List.of(npc().getLevel(), npc().getSkill()));
        assertEquals(6, team(false).get(0).getEffectedPokemon().getPerfectIvs());
    }

    @Test
    void teamSizesFollowTheBossDoublesAndHandicapRules() throws Exception {
        type("party pikachu:30 eevee:28 lucario:32 mew:40 onix:20");
        GalsaLia.service().toggleHandicap(host.steve, "limited_team");
        config().handicaps.add(new BattleTowerConfig.Handicap("duo", "Duo", "", 1.0, 0, 0, 0, 2, 0, false));
        GalsaLia.service().toggleHandicap(host.steve, "duo");
        config().bossSpecies = List.of("mewtwo");
        type("/battletower start doubles");
        climbTo(10);
        // limited_team plus duo cut Steve's five-member party to its first two.
        assertEquals(List.of("pikachu", "eevee"), team(true).stream().map(p -> p.getEffectedPokemon().getSpecies()).toList());
        // Floor 10 is a boss floor, so all four opponents are drawn from the single bossSpecies
        // entry.
        assertEquals(Collections.nCopies(4, "mewtwo"), team(false).stream().map(p -> p.getEffectedPokemon().getSpecies()).toList());
        type("win");
        // Even with maxAiTeamSize at 1, Doubles on floor 11 still fields two opponents, and since
        // floor 11 is not a boss floor none of them is mewtwo.
        config().maxAiTeamSize = 1;
        type("/battletower next");
        assertEquals(2, team(false).size());
        assertFalse(team(false).get(0).getEffectedPokemon().getSpecies().equals("mewtwo"));
    }

    @Test
    void aResultForAFloorTheRunHasLeftIsIgnored() throws Exception {
        type("party pikachu:30");
        type("/battletower start singles");
        type("/battletower next");
        // The battle for floor 1 is still open when the run is moved to floor 3.
        type("/battletower admin setfloor Steve 3");
        // The stale win prints nothing, counts no win and keeps floor 3, yet its opponent is still
        // removed.
        assertEquals("", type("win"));
        assertEquals(List.of(3, 0), List.of(run().currentFloor, run().totalWins));
        assertTrue(npc().method_31481());
    }
}

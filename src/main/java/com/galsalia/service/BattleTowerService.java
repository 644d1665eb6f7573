/*
 * Runs a per-player Battle Tower in which players choose a mode and handicaps, start a run, and
 * fight one generated AI opponent per floor until they lose or clear config.maxFloors. Progress
 * lives in each player's TowerRunStore.RunData, which is changed in place and followed by
 * store.save(). startNextBattle builds both teams, spawns a temporary NPC, starts the battle
 * through BattleRegistry and registers an end handler. That handler calls onBattleEnded, which
 * advances or ends the run, grants rewards and reopens the tower screen. battlePending and
 * activeOpponents, keyed by player UUID, carry the in-flight battle and its NPC between those two
 * steps.
 */
package com.galsalia.service;

import com.galsalia.GalsaLia;
import com.galsalia.compat.EconomyBridge;
import com.galsalia.config.BattleTowerConfig;
import com.galsalia.data.TowerRunStore;
import com.galsalia.network.BattleTowerNetworking;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleStartResult;
import com.cobblemon.mod.common.battles.ErroredBattleStart;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.ai.StrongBattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Apart from the in-flight battle set and the spawned-NPC map, this class keeps no per-player
 * state. Every mutating method changes the RunData returned by run() and then calls store.save().
 */
public final class BattleTowerService {
    /**
     * Outcome of a player action: success tells the caller which way it went, and message holds
     * the text for either case.
     */
    public record Result(boolean success, String message) {
        public static Result ok(String message) { return new Result(true, message); }
        public static Result fail(String message) { return new Result(false, message); }
    }

    /**
     * Not final, so setConfig can swap it. Each method reads the field at call time, so a battle
     * already running uses the new values (for example maxFloors) when its end handler fires.
     */
    private BattleTowerConfig config;
    private final TowerRunStore store;
    /**
     * Shared by the species shuffle and the held-item picks in createAiTeam.
     */
    private final Random random = new Random();
    /**
     * Players whose tower battle started successfully and has not yet ended. The success callback
     * in startNextBattle adds the entry and onBattleEnded removes it. The set is synchronized
     * because onBattleEnded does not take the service lock.
     */
    private final Set<UUID> battlePending = Collections.synchronizedSet(new HashSet<>());
    /**
     * At most one spawned NPC per player, because spawnTowerOpponent calls cleanupOpponent before
     * adding a new entry.
     */
    private final Map<UUID, NPCEntity> activeOpponents = Collections.synchronizedMap(new HashMap<>());

    public BattleTowerService(BattleTowerConfig config, TowerRunStore store) {
        this.config = config;
        this.store = store;
    }

    public BattleTowerConfig config() { return config; }
    public TowerRunStore store() { return store; }
    /**
     * Not synchronized; the swap only affects reads made after it.
     */
    public void setConfig(BattleTowerConfig config) { this.config = config; }

    /**
     * Looks up run data by the player's UUID. Callers below change the returned object directly
     * and then save the store.
     */
    public TowerRunStore.RunData run(class_3222 player) {
        return store.get(player.method_5667());
    }

    /**
     * Any mode other than a case-insensitive "DOUBLES" becomes SINGLES, so "doubles" gives DOUBLES
     * and "triples" gives SINGLES. Refused while a run is active, so a run keeps one format
     * throughout.
     */
    public synchronized Result setMode(class_3222 player, String mode) {
        TowerRunStore.RunData run = run(player);
        if (run.active) return Result.fail("Finish or abandon your current run first.");
        String normalized = "DOUBLES".equalsIgnoreCase(mode) ? "DOUBLES" : "SINGLES";
        run.mode = normalized;
        store.save();
        return Result.ok("Mode set to " + pretty(normalized) + ".");
    }

    /**
     * Removing an already selected handicap always works, even at the cap. Adding one works only
     * while the count is below maxSelectedHandicaps: with a cap of 2 and two selected, a third id
     * fails but either of the two can still be turned off. The stored value is the config's h.id,
     * not the raw argument.
     */
    public synchronized Result toggleHandicap(class_3222 player, String id) {
        TowerRunStore.RunData run = run(player);
        if (run.active) return Result.fail("Handicaps are locked during an active run.");
        BattleTowerConfig.Handicap h = config.handicap(id);
        if (h == null) return Result.fail("Unknown handicap.");
        if (run.handicaps.contains(h.id)) {
            run.handicaps.remove(h.id);
            store.save();
            return Result.ok(h.name + " disabled.");
        }
        if (run.handicaps.size() >= config.maxSelectedHandicaps) {
            return Result.fail("You can select at most " + config.maxSelectedHandicaps + " handicaps.");
        }
        run.handicaps.add(h.id);
        store.save();
        return Result.ok(h.name + " enabled.");
    }

    /**
     * Removes any leftover NPC from an earlier attempt before checking state. Best floors,
     * win/loss totals and handicaps carry over; only active, paused and currentFloor are reset.
     */
    public synchronized Result startRun(class_3222 player) {
        cleanupOpponent(player.method_5667());
        TowerRunStore.RunData run = run(player);
        if (run.active) return Result.fail("You already have an active tower run.");
        PlayerPartyStore party = party(player);
        // The minimum party size comes from config per mode and is compared against
        // party.occupied().
        int needed = "DOUBLES".equalsIgnoreCase(run.mode) ? config.doublesMinimumParty : config.singlesMinimumParty;
        if (party.occupied() < needed) return Result.fail("You need at least " + needed + " usable Pokémon for " + pretty(run.mode) + ".");
        run.active = true;
        run.paused = false;
        run.currentFloor = 1;
        // Healing happens before the save and only when healOnRunStart is set.
        if (config.healOnRunStart) party.heal();
        store.save();
        return Result.ok("Battle Tower run started. Floor 1 awaits.");
    }

    /**
     * Ending a run this way does not touch totalLosses. It is refused while any battle involving
     * the player is registered, so no end handler can fire against the reset run.
     */
    public synchronized Result abandon(class_3222 player) {
        TowerRunStore.RunData run = run(player);
        if (!run.active) return Result.fail("You do not have an active run.");
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) return Result.fail("You cannot abandon while a battle is active.");
        run.active = false;
        run.paused = false;
        run.currentFloor = 1;
        // Removes the spawned opponent in case one is still standing from a start that never
        // finished.
        cleanupOpponent(player.method_5667());
        store.save();
        return Result.ok("Battle Tower run abandoned.");
    }

    /**
     * Pausing only sets a flag; currentFloor is kept, and startNextBattle refuses to run while the
     * flag is set.
     */
    public synchronized Result pauseRun(class_3222 player) {
        TowerRunStore.RunData run = run(player);
        if (!run.active) return Result.fail("You do not have an active Battle Tower run.");
        if (run.paused) return Result.fail("Your Battle Tower run is already paused.");
        // Both checks are used because battlePending covers this service's tower battle, while the
        // registry lookup catches any battle the player is in.
        if (battlePending.contains(player.method_5667()) || BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            return Result.fail("You can only pause between floors, not during a battle.");
        }
        run.paused = true;
        store.save();
        return Result.ok("Battle Tower paused on Floor " + run.currentFloor + ". Your run has been saved.");
    }

    /**
     * Refused while the player is in any registered battle; otherwise it only clears the paused
     * flag.
     */
    public synchronized Result resumeRun(class_3222 player) {
        TowerRunStore.RunData run = run(player);
        if (!run.active) return Result.fail("You do not have a paused Battle Tower run.");
        if (!run.paused) return Result.fail("Your Battle Tower run is not paused.");
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            return Result.fail("You cannot resume the tower while another battle is active.");
        }
        run.paused = false;
        store.save();
        return Result.ok("Battle Tower resumed at Floor " + run.currentFloor + ".");
    }

    /**
     * Builds the player's team, computes AI difficulty from floor, tier and handicaps, spawns the
     * opponent, and starts the battle. Every failure before the battle starts returns fail without
     * changing RunData.
     */
    public synchronized Result startNextBattle(class_3222 player) {
        TowerRunStore.RunData run = run(player);
        if (!run.active) return Result.fail("Start a Battle Tower run first.");
        if (run.paused) return Result.fail("Your Battle Tower run is paused. Resume it before battling.");
        if (run.currentFloor > config.maxFloors) return Result.fail("This tower run is already complete.");
        if (battlePending.contains(player.method_5667()) || BattleRegistry.getBattleByParticipatingPlayer(player) != null) return Result.fail("You are already in a battle.");

        PlayerPartyStore party = party(player);
        // The copy into an ArrayList gives this method its own list for removeIf and trimming;
        // null and fainted (health <= 0) entries are dropped.
        List<BattlePokemon> playerTeam = new ArrayList<>(party.toBattleTeam());
        playerTeam.removeIf(bp -> bp == null || bp.getHealth() <= 0);
        if (playerTeam.isEmpty()) return Result.fail("You have no usable Pokémon. Heal your party first.");

        // The limit is the smallest positive playerTeamLimit among selected handicaps, and 0 or
        // less means no limit. With 5 usable Pokémon and handicap limits 3 and 4, the first 3 in
        // party order fight.
        int teamLimit = playerTeam.size();
        for (String id : run.handicaps) {
            BattleTowerConfig.Handicap h = config.handicap(id);
            if (h != null && h.playerTeamLimit > 0) teamLimit = Math.min(teamLimit, h.playerTeamLimit);
        }
        int minimum = "DOUBLES".equalsIgnoreCase(run.mode) ? 2 : 1;
        // Doubles needs two active Pokémon, so a limit of 1 there fails.
        if (teamLimit < minimum) return Result.fail("Your selected handicaps leave too few Pokémon for this battle mode.");
        if (playerTeam.size() > teamLimit) playerTeam = new ArrayList<>(playerTeam.subList(0, teamLimit));

        int floor = run.currentFloor;
        BattleTowerConfig.Tier tier = config.tierForFloor(floor);
        if (tier == null || tier.species.isEmpty()) return Result.fail("No AI team is configured for this floor.");

        // The average covers every non-null party member, including fainted ones and any trimmed
        // off the battle team.
        int avgLevel = averageLevel(party);
        // Floor 1 always gives 0. With a bonus every 5 floors of 2 levels, floor 12 gives (11/5)*2
        // = 4. Math.max(1, …) prevents division by zero when the interval is 0.
        int levelBonus = ((Math.max(1, floor) - 1) / Math.max(1, config.aiLevelBonusEveryFloors)) * config.aiLevelBonusPerStep;
        int skill = tier.aiSkill;
        int perfectIvs = tier.minPerfectIvs;
        int extraPokemon = 0;
        for (String id : run.handicaps) {
            BattleTowerConfig.Handicap h = config.handicap(id);
            if (h == null) continue;
            levelBonus += h.aiLevelBonus;
            skill += h.aiSkillBonus;
            perfectIvs += h.perfectIvBonus;
            extraPokemon += h.opponentExtraPokemon;
        }
        // Handicap bonuses are summed first and then clamped: skill to 1..5, perfect IVs to 0..6,
        // level to 5..100. With an average of 48, a floor bonus of 4 and a handicap bonus of 10,
        // the AI is level 62.
        skill = Math.max(1, Math.min(5, skill));
        perfectIvs = Math.max(0, Math.min(6, perfectIvs));
        int aiLevel = Math.max(5, Math.min(100, avgLevel + levelBonus));
        // With a base of 3, growth every 10 floors and floor 25, the size is 3 + 24/10 = 5, plus
        // handicap extras, capped at maxAiTeamSize.
        int aiTeamSize = Math.min(config.maxAiTeamSize,
            config.baseAiTeamSize + ((floor - 1) / Math.max(1, config.aiTeamSizeIncreaseEveryFloors)) + extraPokemon);
        // Boss floors add one more, again capped. The doubles minimum of 2 is applied after the
        // cap.
        if (isBossFloor(floor)) aiTeamSize = Math.min(config.maxAiTeamSize, aiTeamSize + 1);
        if ("DOUBLES".equalsIgnoreCase(run.mode)) aiTeamSize = Math.max(2, aiTeamSize);

        // Species that fail to build are skipped, so the team can be smaller than aiTeamSize. Only
        // falling below the mode minimum aborts.
        List<BattlePokemon> aiTeam = createAiTeam(player, floor, aiLevel, perfectIvs, aiTeamSize, tier);
        if (aiTeam.size() < minimum) return Result.fail("Could not generate the tower opponent team.");

        // spawnTowerOpponent records the NPC in activeOpponents only after a successful spawn, so
        // a throw here leaves no entry to clean up.
        NPCEntity towerNpc;
        try {
            towerNpc = spawnTowerOpponent(player, floor, aiLevel, skill, tier, aiTeam);
        } catch (Throwable t) {
            GalsaLia.LOGGER.error("Could not spawn the Battle Tower opponent for floor {}", floor, t);
            return Result.fail("Could not spawn the tower opponent. Check the server log for details.");
        }

        PlayerBattleActor playerActor = new PlayerBattleActor(player.method_5667(), playerTeam);
        // The clamped skill goes both to the actor and to the StrongBattleAI instance.
        NPCBattleActor aiActor = new NPCBattleActor(towerNpc, aiTeam, skill, new StrongBattleAI(skill));
        BattleSide playerSide = new BattleSide(playerActor);
        BattleSide aiSide = new BattleSide(aiActor);
        BattleFormat base = "DOUBLES".equalsIgnoreCase(run.mode) ? BattleFormat.Companion.getGEN_9_DOUBLES() : BattleFormat.Companion.getGEN_9_SINGLES();
        // Rebuilds the GEN_9 preset with its own HashSet of rules instead of passing the preset
        // object itself.
        BattleFormat format = new BattleFormat(base.getMod(), base.getBattleType(), new HashSet<>(base.getRuleSet()), base.getGen(), base.getAdjustLevel());

        BattleStartResult result;
        try {
            result = BattleRegistry.startBattle(format, playerSide, aiSide, true);
        } catch (Throwable t) {
            // The NPC was already spawned and registered, so it must be removed on every path
            // where the battle does not start.
            cleanupOpponent(player.method_5667());
            GalsaLia.LOGGER.error("Cobblemon threw while starting Battle Tower floor {}", floor, t);
            return Result.fail("Cobblemon could not start this battle. Check the server log for details.");
        }

        if (result instanceof ErroredBattleStart err) {
            cleanupOpponent(player.method_5667());
            GalsaLia.LOGGER.warn("Battle Tower floor {} start rejected: {}", floor, err.getErrors());
            // The rejection reasons are sent to the player behind a red "[BattleTower] " prefix.
            err.sendTo(player, message -> class_2561.method_43470("[BattleTower] ")
                    .method_27692(class_124.field_1061)
                    .method_10852(message));
            return Result.fail("The tower battle could not be started.");
        }

        // Runs only on success. It marks the player as in battle and attaches the end handler. The
        // floor captured here lets onBattleEnded ignore the result if the run has since moved to
        // another floor. Both lambdas return Unit.INSTANCE because the callbacks are Kotlin
        // functions.
        result.ifSuccessful(battle -> {
            battlePending.add(player.method_5667());
            battle.getOnEndHandlers().add(ended -> {
                onBattleEnded(player.method_5667(), floor, ended);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        return Result.ok("Floor " + floor + " battle started against " + trainerName(floor, tier) + ".");
    }

    /**
     * Clears the pending flag and the NPC first, so those happen even if the player has logged off
     * or the run has changed since the battle began.
     */
    private void onBattleEnded(UUID playerUuid, int expectedFloor, PokemonBattle battle) {
        battlePending.remove(playerUuid);
        cleanupOpponent(playerUuid);

        MinecraftServer server = GalsaLia.server();
        if (server == null) return;
        // The player is looked up again by UUID on the current server; if they are offline, run
        // progress is left untouched.
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player == null) return;
        TowerRunStore.RunData run = run(player);
        // Ignores battles whose run was abandoned, reset or moved by adminSetFloor after the
        // battle started.
        if (!run.active || run.currentFloor != expectedFloor) return;

        // The player wins only if their UUID is among the winners; any other ending goes down the
        // loss branch.
        boolean won = battle.getWinners().stream().anyMatch(actor -> actor.getUuid().equals(playerUuid));
        if (won) {
            // Rewards are granted for the cleared floor before currentFloor is advanced, so boss
            // checks and milestones match the floor that was just beaten.
            int cleared = run.currentFloor;
            run.totalWins++;
            if ("DOUBLES".equalsIgnoreCase(run.mode)) run.bestDoubles = Math.max(run.bestDoubles, cleared);
            else run.bestSingles = Math.max(run.bestSingles, cleared);
            grantFloorRewards(player, cleared, rewardMultiplier(run));
            run.currentFloor++;
            // After the last floor the run ends with currentFloor at maxFloors + 1; startRun
            // resets it on the next run.
            if (run.currentFloor > config.maxFloors) {
                run.active = false;
                run.paused = false;
                player.method_7353(class_2561.method_43470("[BattleTower] TOWER CLEARED! You conquered all " + config.maxFloors + " floors!")
                    .method_27695(class_124.field_1065, class_124.field_1067), false);
            } else {
                // Healing applies only when the run continues and no selected handicap forbids it.
                if (shouldHealBetweenFloors(run)) party(player).heal();
                player.method_7353(class_2561.method_43470("[BattleTower] Floor " + cleared + " cleared! Next: Floor " + run.currentFloor + ".")
                    .method_27692(class_124.field_1060), false);
            }
        } else {
            // A loss ends the run but leaves currentFloor where it was; startRun or abandon set it
            // back to 1.
            run.totalLosses++;
            run.active = false;
            run.paused = false;
            player.method_7353(class_2561.method_43470("[BattleTower] Your run ended on Floor " + expectedFloor + ". Best " + pretty(run.mode) + ": Floor " + run.bestForMode() + ".")
                .method_27692(class_124.field_1061), false);
        }
        store.save();
        // Reopening the tower screen is queued with server.execute and runs after the save.
        server.execute(() -> BattleTowerNetworking.open(this, player));
    }

    /**
     * Handicap bonuses add up rather than multiply, and values below 1.0 contribute nothing.
     * Handicaps of 1.25 and 1.5 give 1.75, not 1.875. The result is rounded to two decimals.
     */
    public double rewardMultiplier(TowerRunStore.RunData run) {
        double multiplier = 1.0;
        for (String id : run.handicaps) {
            BattleTowerConfig.Handicap h = config.handicap(id);
            if (h != null) multiplier += Math.max(0.0, h.rewardMultiplier - 1.0);
        }
        return Math.round(multiplier * 100.0) / 100.0;
    }

    /**
     * Mirrors startNextBattle's level bonus for display: it includes the floor steps plus handicap
     * bonuses, but not the party average or the 5..100 clamp.
     */
    public int aiPreviewLevelBonus(TowerRunStore.RunData run) {
        int floor = Math.max(1, run.currentFloor);
        int bonus = ((floor - 1) / Math.max(1, config.aiLevelBonusEveryFloors)) * config.aiLevelBonusPerStep;
        for (String id : run.handicaps) {
            BattleTowerConfig.Handicap h = config.handicap(id);
            if (h != null) bonus += h.aiLevelBonus;
        }
        return bonus;
    }

    /**
     * Mirrors startNextBattle's size formula, including the boss +1 and cap, but without the
     * doubles minimum of 2.
     */
    public int aiPreviewTeamSize(TowerRunStore.RunData run) {
        int floor = Math.max(1, run.currentFloor);
        int extra = 0;
        for (String id : run.handicaps) {
            BattleTowerConfig.Handicap h = config.handicap(id);
            if (h != null) extra += h.opponentExtraPokemon;
        }
        int size = config.baseAiTeamSize + ((floor - 1) / Math.max(1, config.aiTeamSizeIncreaseEveryFloors)) + extra;
        if (isBossFloor(floor)) size++;
        return Math.min(config.maxAiTeamSize, size);
    }

    /**
     * On boss floors it uses bossSpecies if that list is non-empty, otherwise the tier's species.
     * startNextBattle has already rejected an empty tier list, so the modulo never divides by
     * zero.
     */
    private List<BattlePokemon> createAiTeam(class_3222 player, int floor, int level, int perfectIvs, int teamSize, BattleTowerConfig.Tier tier) {
        List<BattlePokemon> out = new ArrayList<>();
        List<String> pool = isBossFloor(floor) && !config.bossSpecies.isEmpty() ? config.bossSpecies : tier.species;
        List<String> shuffled = new ArrayList<>(pool);
        Collections.shuffle(shuffled, random);
        for (int i = 0; i < teamSize; i++) {
            // Cycling through the shuffled pool lets a team outgrow the pool. With a pool of 3 and
            // a team of 5, the picks are indices 0, 1, 2, 0, 1, so two species repeat.
            String species = shuffled.get(i % shuffled.size());
            try {
                PokemonProperties props = new PokemonProperties();
                props.setSpecies(species);
                props.setLevel(level);
                props.setMinPerfectIVs(perfectIvs);
                // Held items are given only from floor 16 onward, each drawn independently from
                // the tier list, so duplicates are possible.
                if (!tier.heldItems.isEmpty() && floor >= 16) {
                    props.setHeldItem(tier.heldItems.get(random.nextInt(tier.heldItems.size())));
                }
                Pokemon pokemon = props.create();
                out.add(BattlePokemon.Companion.safeCopyOf(pokemon));
            } catch (Throwable t) {
                GalsaLia.LOGGER.warn("Could not create Battle Tower Pokémon {}", species, t);
            }
        }
        return out;
    }

    /**
     * Builds the opponent NPC from the already generated team and places it into the player's
     * world. It throws if the world refuses the spawn, and startNextBattle catches that.
     */
    private NPCEntity spawnTowerOpponent(class_3222 player, int floor, int aiLevel, int skill, BattleTowerConfig.Tier tier, List<BattlePokemon> aiTeam) {
        cleanupOpponent(player.method_5667());
        NPCEntity npc = new NPCEntity(player.method_51469());
        // Adds the "battletower" tag string to the NPC.
        npc.method_5752().add("battletower");

        NPCPartyStore npcParty = new NPCPartyStore(npc);
        // The NPC's own party holds at most six slots, filled with the Pokémon behind the battle
        // team; the battle itself uses the full aiTeam list.
        for (int i = 0; i < aiTeam.size() && i < 6; i++) {
            npcParty.set(i, aiTeam.get(i).getEffectedPokemon());
        }
        npc.setParty(npcParty);

        npc.initialize(aiLevel);
        npc.setSkill(skill);
        npc.setMovable(false);
        npc.setInvulnerable(true);
        npc.setLeashable(false);
        npc.method_5665(class_2561.method_43470(trainerName(floor, tier)).method_27692(isBossFloor(floor) ? class_124.field_1065 : class_124.field_1054));
        npc.method_5880(true);

        // Place the opponent 4.5 blocks in front of the player, facing them.
        double radians = Math.toRadians(player.method_36454());
        // Offset along the player's yaw: yaw 0 puts the NPC at z + 4.5 and yaw 90 at x - 4.5.
        // Adding 180 to its yaw turns it back toward the player.
        double x = player.method_23317() - Math.sin(radians) * 4.5D;
        double z = player.method_23321() + Math.cos(radians) * 4.5D;
        npc.method_5808(x, player.method_23318(), z, player.method_36454() + 180.0F, 0.0F);

        // If method_8649 reports failure, the NPC is discarded with method_31472 before throwing,
        // and it is never added to activeOpponents.
        if (!player.method_51469().method_8649(npc)) {
            npc.method_31472();
            throw new IllegalStateException("ServerWorld rejected Battle Tower NPC spawn");
        }
        activeOpponents.put(player.method_5667(), npc);
        return npc;
    }

    /**
     * Safe to call when no opponent is recorded. The entity is discarded only if method_31481
     * reports it is not already gone.
     */
    private void cleanupOpponent(UUID playerUuid) {
        NPCEntity npc = activeOpponents.remove(playerUuid);
        if (npc != null && !npc.method_31481()) npc.method_31472();
    }

    private void grantFloorRewards(class_3222 player, int floor, double handicapMultiplier) {
        boolean boss = isBossFloor(floor);
        // The handicap and boss multipliers multiply each other: a 1.5 handicap multiplier on a
        // boss floor with bossRewardMultiplier 2.0 scales rewards by 3.0.
        double totalMultiplier = handicapMultiplier * (boss ? config.bossRewardMultiplier : 1.0);

        // EconomyBridge receives the unscaled base reward, the multiplier, the floor and the
        // command template, and does its own scaling.
        EconomyBridge.grantFloorReward(player, config.floorBalanceReward, totalMultiplier, floor, config.balanceCommand);

        // The shard total is (floorShardReward + boss bonus) × multiplier, rounded and floored at
        // 0. For example, (10 + 5) × 1.5 rounds 22.5 to 23.
        int shards = (int) Math.max(0L, Math.round((config.floorShardReward + (boss ? config.bossShardBonus : 0)) * totalMultiplier));
        if (shards > 0) grantShards(player, shards, "Floor " + floor + " clear");

        // Constant balance reward. Leave either field blank/null to skip balance delivery.
        if (config.floorBalanceReward > 0 && config.balanceCommand != null && !config.balanceCommand.isBlank()) {
            // Math.round rounds half up, so 75 × 1.5 = 112.5 becomes 113.
            int amount = (int) Math.round(config.floorBalanceReward * totalMultiplier);
            runCommand(player, config.balanceCommand.replace("{amount}", Integer.toString(amount)));
        }

        // Constant Battle Pass XP reward, delivered through a configurable command.
        if (config.battlePassXpPerFloor > 0 && config.battlePassXpCommand != null && !config.battlePassXpCommand.isBlank()) {
            int xp = (int) Math.round(config.battlePassXpPerFloor * totalMultiplier);
            runCommand(player, config.battlePassXpCommand.replace("{amount}", Integer.toString(xp)));
        }

        // A milestone applies only when its floor matches exactly, and every entry for that floor
        // is granted.
        for (BattleTowerConfig.MilestoneReward reward : config.milestoneRewards) {
            if (reward.floor != floor) continue;
            if (reward.item != null && !reward.item.isBlank() && reward.count > 0) {
                // Any positive item count gives at least one item: a count of 1 × 0.4 rounds to 0
                // and is raised to 1.
                int count = Math.max(1, (int) Math.round(reward.count * totalMultiplier));
                giveItem(player, reward.item, count);
            }
            if (reward.shards > 0) {
                // Milestone shards have no such floor, so a small amount can round to 0, and
                // grantShards then returns without delivering anything.
                int bonus = (int) Math.round(reward.shards * totalMultiplier);
                grantShards(player, bonus, "Floor " + floor + " milestone");
            }
            // Milestone commands run as written, with no scaling, and go through the same {player}
            // substitution.
            for (String command : reward.commands) runCommand(player, command);
        }
    }

    /**
     * Ids that fail to parse or are not in the registry are skipped silently. The count is split
     * into stacks of at most 64, so 150 becomes 64, 64 and 22. Any stack that method_7394 does not
     * accept goes to method_7328 instead.
     */
    private void giveItem(class_3222 player, String itemId, int count) {
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null || !class_7923.field_41178.method_10250(id)) return;
        int remaining = count;
        while (remaining > 0) {
            int stackCount = Math.min(64, remaining);
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), stackCount);
            if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
            remaining -= stackCount;
        }
    }

    /**
     * Delivers Pokémon Shards with the direct Cobble Shard Shop bridge when it is present.
     * Falls back to shardCommand only if the direct bridge is unavailable or fails.
     */
    private boolean grantShards(class_3222 player, int amount, String reason) {
        // Zero or negative amounts count as delivered without doing anything.
        if (amount <= 0) return true;

        // The shop is reached by reflection: a static service() call, then giveShards(player, int)
        // on its result. A null service or any throw falls through to the command path.
        if (config.preferDirectShardShopIntegration && FabricLoader.getInstance().isModLoaded("cobbleshardshop")) {
            try {
                Class<?> modClass = Class.forName("com.cobbleshardshop.CobbleShardShop");
                Object service = modClass.getMethod("service").invoke(null);
                if (service != null) {
                    service.getClass().getMethod("giveShards", class_3222.class, int.class).invoke(service, player, amount);
                    GalsaLia.LOGGER.info("Granted {} Poké Shards to {} via direct CobbleShardShop bridge ({})", amount, player.method_5477().getString(), reason);
                    if (config.showShardRewardMessages) {
                        player.method_7353(class_2561.method_43470("[BattleTower] +" + amount + " Poké Shards").method_27695(class_124.field_1076, class_124.field_1067), false);
                    }
                    return true;
                }
                GalsaLia.LOGGER.warn("CobbleShardShop is loaded but its service is not available; trying shardCommand fallback.");
            } catch (Throwable t) {
                GalsaLia.LOGGER.warn("Direct CobbleShardShop reward bridge failed; trying shardCommand fallback.", t);
            }
        }

        // {amount} is filled in here, and runCommandChecked then fills in {player}.
        if (config.shardCommand != null && !config.shardCommand.isBlank()) {
            String command = config.shardCommand.replace("{amount}", Integer.toString(amount));
            if (runCommandChecked(player, command)) {
                GalsaLia.LOGGER.info("Granted {} Poké Shards to {} via command fallback ({})", amount, player.method_5477().getString(), reason);
                if (config.showShardRewardMessages) {
                    player.method_7353(class_2561.method_43470("[BattleTower] +" + amount + " Poké Shards").method_27695(class_124.field_1076, class_124.field_1067), false);
                }
                return true;
            }
        }

        // Reached when the bridge was not tried or failed and the command was blank or threw; the
        // player is also told in red.
        GalsaLia.LOGGER.error("Could not grant {} Poké Shards to {} ({}). CobbleShardShop bridge and shardCommand fallback both failed.", amount, player.method_5477().getString(), reason);
        player.method_7353(class_2561.method_43470("[BattleTower] Shard reward failed to deliver. Please tell an admin.")
                .method_27692(class_124.field_1061), false);
        return false;
    }

    /** Diagnostic hook. Uses the same reward path as floor clears. */
    public boolean adminTestShards(class_3222 player, int amount) {
        return grantShards(player, amount, "admin test");
    }

    /**
     * Runs the command as the server's own command source. true means only that dispatch did not
     * throw, not that the command itself succeeded.
     */
    private boolean runCommandChecked(class_3222 player, String template) {
        MinecraftServer server = player.method_5682();
        if (server == null || template == null || template.isBlank()) return false;
        String command = template.replace("{player}", player.method_5477().getString());
        try {
            server.method_3734().method_44252(server.method_3739().method_9217(), command);
            GalsaLia.LOGGER.debug("Executed reward command fallback: {}", command);
            return true;
        } catch (Throwable t) {
            GalsaLia.LOGGER.warn("Reward command failed: {}", command, t);
            return false;
        }
    }

    /**
     * Used for balance, XP and milestone commands, where a failed command is only logged.
     */
    private void runCommand(class_3222 player, String template) {
        runCommandChecked(player, template);
    }

    /**
     * Needs the global healBetweenFloors switch, and any selected handicap with
     * noBetweenFloorHealing turns healing off.
     */
    private boolean shouldHealBetweenFloors(TowerRunStore.RunData run) {
        if (!config.healBetweenFloors) return false;
        for (String id : run.handicaps) {
            BattleTowerConfig.Handicap h = config.handicap(id);
            if (h != null && h.noBetweenFloorHealing) return false;
        }
        return true;
    }

    /**
     * An interval of 0 or less disables boss floors; an interval of 10 makes floors 10, 20, 30 and
     * so on boss floors.
     */
    public boolean isBossFloor(int floor) {
        return config.bossEveryFloors > 0 && floor % config.bossEveryFloors == 0;
    }

    public String opponentTier(int floor) {
        BattleTowerConfig.Tier tier = config.tierForFloor(floor);
        return tier == null ? "Unknown" : tier.name;
    }

    public PlayerPartyStore party(class_3222 player) {
        return Cobblemon.INSTANCE.getStorage().getParty(player);
    }

    /**
     * Integer division truncates, so levels 50 and 51 average to 50. An empty party yields 50, and
     * the result is at least 1.
     */
    private int averageLevel(PlayerPartyStore party) {
        int total = 0, count = 0;
        for (Pokemon pokemon : party) {
            if (pokemon == null) continue;
            total += pokemon.getLevel();
            count++;
        }
        return count == 0 ? 50 : Math.max(1, total / count);
    }

    /**
     * Boss floors drop the tier name, for example "Tower Boss • Floor 10".
     */
    private String trainerName(int floor, BattleTowerConfig.Tier tier) {
        return isBossFloor(floor) ? "Tower Boss • Floor " + floor : tier.name + " Trainer • Floor " + floor;
    }

    /**
     * Forces the run active and unpaused and clamps the floor to 1..maxFloors. It does not touch a
     * running battle; that battle's end handler is then ignored unless its floor equals the new
     * one.
     */
    public synchronized void adminSetFloor(class_3222 player, int floor) {
        TowerRunStore.RunData run = run(player);
        run.active = true;
        run.paused = false;
        run.currentFloor = Math.max(1, Math.min(config.maxFloors, floor));
        store.save();
    }

    /**
     * Removes the opponent and wipes all run data back to defaults, including records, handicaps
     * and mode. battlePending is not cleared here.
     */
    public synchronized void adminReset(class_3222 player) {
        cleanupOpponent(player.method_5667());
        TowerRunStore.RunData run = run(player);
        run.active = false;
        run.paused = false;
        run.currentFloor = 1;
        run.bestSingles = 0;
        run.bestDoubles = 0;
        run.totalWins = 0;
        run.totalLosses = 0;
        run.handicaps.clear();
        run.mode = "SINGLES";
        store.save();
    }

    /**
     * Any value other than a case-insensitive "DOUBLES" displays as Singles, matching setMode's
     * rule.
     */
    private static String pretty(String mode) {
        return "DOUBLES".equalsIgnoreCase(mode) ? "Doubles" : "Singles";
    }
}

// Stand-in for the Pokémon mod's battle registry: which player is in which battle.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class BattleRegistry {
    private static final Map<UUID, PokemonBattle> BY_PLAYER = new HashMap<>();

    private BattleRegistry() {
    }

    /** Refused when a player in it is already in a battle or a side has no Pokémon. */
    public static BattleStartResult startBattle(BattleFormat format, BattleSide side1, BattleSide side2, boolean silent) {
        List<String> errors = new ArrayList<>();
        for (BattleSide side : List.of(side1, side2)) {
            if (side.getActors().stream().allMatch(actor -> actor.getPokemonList().isEmpty())) errors.add("A side has no Pokémon.");
            for (BattleActor actor : side.getActors()) {
                if (BY_PLAYER.containsKey(actor.getUuid())) errors.add("A player is already in a battle.");
            }
        }
        if (!errors.isEmpty()) return new ErroredBattleStart(errors);
        // The battle is only recorded, never fought, until end is called; Cobblemon's registry
        // starts a battle that is played out.
        PokemonBattle battle = new PokemonBattle(format, side1, side2);
        for (BattleSide side : List.of(side1, side2)) {
            for (BattleActor actor : side.getActors()) if (actor instanceof PlayerBattleActor) BY_PLAYER.put(actor.getUuid(), battle);
        }
        return new BattleStartResult(battle);
    }

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return BY_PLAYER.get(player.method_5667());
    }

    public static void remove(PokemonBattle battle) {
        BY_PLAYER.values().removeIf(battle::equals);
    }

    /** A new game: no battles. */
    public static void clear() {
        BY_PLAYER.clear();
    }
}

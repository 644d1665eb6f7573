// Stand-in for the Pokémon mod's player actor.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

public class PlayerBattleActor extends BattleActor {
    public PlayerBattleActor(UUID uuid, List<BattlePokemon> team) {
        super(uuid, team);
    }
}

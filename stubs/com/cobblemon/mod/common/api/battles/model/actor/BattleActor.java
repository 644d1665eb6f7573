// Stand-in for the Pokémon mod's battle actor: who fights, with which team.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> team;

    protected BattleActor(UUID uuid, List<BattlePokemon> team) {
        this.uuid = uuid;
        this.team = team;
    }

    public UUID getUuid() { return uuid; }
    public List<BattlePokemon> getPokemonList() { return team; }
}

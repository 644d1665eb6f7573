// Stand-in for the Pokémon mod's player party: healing and the battle team.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

public class PlayerPartyStore extends PartyStore {
    public void heal() {
        for (Pokemon pokemon : this) if (pokemon != null) pokemon.heal();
    }

    /** A BattlePokemon for each Pokémon, in party order. */
    public List<BattlePokemon> toBattleTeam() {
        List<BattlePokemon> team = new ArrayList<>();
        for (Pokemon pokemon : this) if (pokemon != null) team.add(new BattlePokemon(pokemon));
        return team;
    }
}

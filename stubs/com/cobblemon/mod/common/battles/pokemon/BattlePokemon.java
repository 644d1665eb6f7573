// Stand-in for the Pokémon mod's BattlePokemon: a Pokémon taking part in a battle.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattlePokemon {
    public static final Companion Companion = new Companion();
    private final Pokemon pokemon;

    public BattlePokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public int getHealth() { return pokemon.getCurrentHealth(); }
    public Pokemon getEffectedPokemon() { return pokemon; }

    public static final class Companion {
        public BattlePokemon safeCopyOf(Pokemon pokemon) {
            return new BattlePokemon(pokemon);
        }
    }
}

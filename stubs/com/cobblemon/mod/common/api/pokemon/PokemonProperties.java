// Stand-in for the Pokémon mod's PokemonProperties: values that create() gives a new Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PokemonProperties {
    private String species;
    private int level = 1;
    private int minPerfectIVs;
    private String heldItem;

    public void setSpecies(String species) { this.species = species; }
    /**
     * Unboxing makes a null level throw NullPointerException in this stub; Cobblemon keeps the
     * level as a nullable value.
     */
    public void setLevel(Integer level) { this.level = level; }
    public void setMinPerfectIVs(Integer count) { this.minPerfectIVs = count; }
    public void setHeldItem(String item) { this.heldItem = item; }

    public Pokemon create() {
        if (species == null || species.isBlank()) throw new IllegalStateException("No species set");
        Pokemon pokemon = new Pokemon(species, level);
        pokemon.setPerfectIvs(minPerfectIVs);
        pokemon.setHeldItem(heldItem);
        return pokemon;
    }
}

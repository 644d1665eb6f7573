// Stand-in for the Pokémon mod's party: six slots, empty slots null.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

public class PartyStore implements Iterable<Pokemon> {
    protected final Pokemon[] slots = new Pokemon[6];

    public void set(int slot, Pokemon pokemon) { slots[slot] = pokemon; }
    public Pokemon get(int slot) { return slots[slot]; }
    public int occupied() { return (int) Arrays.stream(slots).filter(Objects::nonNull).count(); }

    @Override
    public Iterator<Pokemon> iterator() {
        // Gives empty slots as null; Cobblemon's party iterator skips them.
        return Arrays.asList(slots).iterator();
    }
}

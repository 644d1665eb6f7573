// Stand-in for the Pokémon mod's battle side.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.List;

public class BattleSide {
    private final List<BattleActor> actors;

    public BattleSide(BattleActor... actors) {
        this.actors = List.of(actors);
    }

    public List<BattleActor> getActors() { return actors; }
}

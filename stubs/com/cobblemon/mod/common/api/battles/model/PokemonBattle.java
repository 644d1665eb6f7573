// Stand-in for the Pokémon mod's battle: it is not fought; it ends when the host says who won.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PokemonBattle {
    private final BattleFormat format;
    private final BattleSide side1;
    private final BattleSide side2;
    private final List<Function1<PokemonBattle, Unit>> onEndHandlers = new ArrayList<>();
    private List<BattleActor> winners = List.of();

    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2) {
        this.format = format;
        this.side1 = side1;
        this.side2 = side2;
    }

    public BattleSide getSide1() { return side1; }
    public BattleSide getSide2() { return side2; }
    public List<Function1<PokemonBattle, Unit>> getOnEndHandlers() { return onEndHandlers; }
    public List<BattleActor> getWinners() { return winners; }

    /** The winners are set, the battle leaves the registry, and each end handler runs. */
    public void end(BattleSide winner) {
        winners = winner.getActors();
        BattleRegistry.remove(this);
        for (Function1<PokemonBattle, Unit> handler : List.copyOf(onEndHandlers)) handler.invoke(this);
    }
}

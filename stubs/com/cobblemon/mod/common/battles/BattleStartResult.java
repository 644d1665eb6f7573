// Stand-in for the Pokémon mod's battle start result: a started battle.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BattleStartResult {
    private final PokemonBattle battle;

    public BattleStartResult(PokemonBattle battle) {
        this.battle = battle;
    }

    public BattleStartResult ifSuccessful(Function1<PokemonBattle, Unit> action) {
        if (battle != null) action.invoke(battle);
        return this;
    }
}

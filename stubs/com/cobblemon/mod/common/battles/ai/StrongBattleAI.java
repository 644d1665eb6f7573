// Stand-in for the Pokémon mod's battle AI: the stand-in battles are not fought, so it does nothing.
package com.cobblemon.mod.common.battles.ai;

public class StrongBattleAI {
    public StrongBattleAI(int skill) {
    }
}

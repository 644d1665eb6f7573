// Stand-in for the Pokémon mod's battle AI: the stand-in battles are not fought, so it only holds its skill.
package com.cobblemon.mod.common.battles.ai;

public class StrongBattleAI {
    private final int skill;

    public StrongBattleAI(int skill) {
        this.skill = skill;
    }

    public int getSkill() { return skill; }
}

// Stand-in for the Pokémon mod's NPC actor.
package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ai.StrongBattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;

public class NPCBattleActor extends BattleActor {
    private final NPCEntity npc;
    private final int skill;
    private final StrongBattleAI ai;

    public NPCBattleActor(NPCEntity npc, List<BattlePokemon> team, int skill, StrongBattleAI ai) {
        super(npc.method_5667(), team);
        this.npc = npc;
        this.skill = skill;
        this.ai = ai;
    }

    public NPCEntity getEntity() { return npc; }
}

// Stand-in for the Pokémon mod's NPC actor.
package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ai.StrongBattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;

public class NPCBattleActor extends BattleActor {
    public NPCBattleActor(NPCEntity npc, List<BattlePokemon> team, int skill, StrongBattleAI ai) {
        // Skill and ai are ignored; Cobblemon's actor uses them.
        super(npc.method_5667(), team);
    }
}

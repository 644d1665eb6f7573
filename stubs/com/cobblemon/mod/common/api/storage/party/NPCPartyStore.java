// Stand-in for the Pokémon mod's NPC party.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

public class NPCPartyStore extends PartyStore {
    public NPCPartyStore(NPCEntity npc) {
    }
}

// Stand-in for the Pokémon mod's NPC trainer entity.
package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

public class NPCEntity extends class_1297 {
    private NPCPartyStore party;
    private int level;
    private int skill;

    public NPCEntity(class_3218 world) {
        super(UUID.randomUUID(), "NPC");
    }

    public NPCPartyStore getParty() { return party; }
    public void setParty(NPCPartyStore party) { this.party = party; }
    public void initialize(int level) { this.level = level; }
    public int getLevel() { return level; }
    public int getSkill() { return skill; }
    public void setSkill(int skill) { this.skill = skill; }
    public void setMovable(boolean movable) { }
    public void setInvulnerable(boolean invulnerable) { }
    public void setLeashable(boolean leashable) { }
}

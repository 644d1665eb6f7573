// Stand-in for the Pokémon mod's main object: its party storage and the items it registers.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private final Storage storage = new Storage();

    static {
        // Registers just these twelve as plain items; Cobblemon registers many more, several with
        // their own item classes.
        for (String item : new String[] {"ultra_ball", "cherish_ball", "rare_candy", "exp_candy_l", "ability_capsule",
                "pp_max", "ability_patch", "leftovers", "focus_sash", "choice_scarf", "choice_band", "choice_specs"}) {
            class_2960 id = class_2960.method_60655("cobblemon", item);
            class_7923.field_41178.register(id, new class_1792(id));
        }
    }

    public Storage getStorage() {
        return storage;
    }

    /** One party a player. */
    public static final class Storage {
        private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();

        public PlayerPartyStore getParty(class_3222 player) {
            return parties.computeIfAbsent(player.method_5667(), ignored -> new PlayerPartyStore());
        }

        public void clear() {
            parties.clear();
        }
    }
}

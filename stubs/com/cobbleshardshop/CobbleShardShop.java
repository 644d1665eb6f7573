// Stand-in for the optional shard shop mod, reached by reflection: each player's shards.
package com.cobbleshardshop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class CobbleShardShop {
    private static final ShardService SERVICE = new ShardService();

    private CobbleShardShop() {
    }

    public static ShardService service() {
        return SERVICE;
    }

    public static final class ShardService {
        private final Map<UUID, Integer> shards = new HashMap<>();

        public void giveShards(class_3222 player, int amount) {
            shards.merge(player.method_5667(), amount, Integer::sum);
        }

        public int getShards(UUID player) {
            return shards.getOrDefault(player, 0);
        }

        public void clear() {
            shards.clear();
        }
    }
}

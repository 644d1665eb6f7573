// Stand-in for the optional economy mod, reached by reflection: each player's balance.
package com.cobblemon.economy.fabric;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CobblemonEconomy {
    private static final EconomyManager MANAGER = new EconomyManager();

    private CobblemonEconomy() {
    }

    public static EconomyManager getEconomyManager() {
        return MANAGER;
    }

    public static final class EconomyManager {
        private final Map<UUID, BigDecimal> balances = new HashMap<>();

        public void addBalance(UUID player, BigDecimal amount) {
            balances.merge(player, amount, BigDecimal::add);
        }

        public BigDecimal getBalance(UUID player) {
            return balances.getOrDefault(player, BigDecimal.ZERO);
        }

        public void clear() {
            balances.clear();
        }
    }
}

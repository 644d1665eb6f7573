/*
 * Adds a per-floor currency reward to a player's balance through reflection, so the economy mod is
 * looked up only at runtime. It then messages the player the amount. Missing classes or methods,
 * or any exception, end in a line on stderr rather than a thrown error.
 */
package com.galsalia.compat;

import java.math.BigDecimal;
import java.util.UUID;

public final class EconomyBridge {
    private static final int DEFAULT_FLOOR_REWARD = 250;

    private EconomyBridge() {
    }

    /**
     * Pays nothing when player is null, when a non-blank command is given or when baseReward is
     * negative. Only the blank-command path pays directly.
     */
    public static void grantFloorReward(Object player, int baseReward, double multiplier, int floor, String command) {
        if (player == null) {
            return;
        }
        if (command != null && !command.isBlank()) {
            return;
        }
        if (baseReward < 0) {
            return;
        }

        // A base reward of 0 falls back to the default amount.
        int base = baseReward == 0 ? DEFAULT_FLOOR_REWARD : baseReward;
        // For example, base 250 with multiplier 1.2 gives 300. A zero or negative multiplier gives
        // 0, which returns without paying.
        int amount = Math.max(0, (int)Math.round(base * multiplier));
        if (amount <= 0) {
            return;
        }

        try {
            Object uuidObj = player.getClass().getMethod("method_5667").invoke(player);
            if (!(uuidObj instanceof UUID uuid)) {
                return;
            }

            Class<?> managerClass = Class.forName("com.cobblemon.economy.fabric.CobblemonEconomy");
            Object manager = managerClass.getMethod("getEconomyManager").invoke(null);
            if (manager == null) {
                return;
            }

            manager.getClass()
                    .getMethod("addBalance", UUID.class, BigDecimal.class)
                    .invoke(manager, uuid, BigDecimal.valueOf(amount));

            // Message failures are caught separately. Once addBalance has succeeded, a failed
            // notice is not logged as a failed reward.
            try {
                Class<?> textClass = Class.forName("net.minecraft.class_2561");
                Object text = textClass.getMethod("method_43470", String.class).invoke(null, "[BattleTower] +$" + amount + " floor reward.");
                player.getClass().getMethod("method_7353", textClass, boolean.class).invoke(player, text, false);
            } catch (Throwable ignored) {
            }
        } catch (Throwable t) {
            System.err.println("[BattleTower] Failed to grant Cobblemon Economy floor reward for floor " + floor + ": " + t);
        }
    }
}

/*
 * Registers a "battletower" command tree, with "tower" as an alias, and turns each subcommand into
 * a call on the shared BattleTowerService. Player subcommands take the executing player from the
 * source, pass it to the service and show the returned Result through one formatting helper.
 * "open" and a successful "start" also send the tower screen through BattleTowerNetworking. The
 * "admin" branch acts on a named player and is gated by a requires check. Handlers return 1 on
 * success and 0 on failure, as Brigadier expects.
 */
package com.galsalia.command;

import com.galsalia.GalsaLia;
import com.galsalia.data.TowerRunStore;
import com.galsalia.network.BattleTowerNetworking;
import com.galsalia.service.BattleTowerService;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class BattleTowerCommands {
    private BattleTowerCommands() {}

    /**
     * Every lambda captures this service, so all commands registered here act on the same
     * instance.
     */
    public static void register(BattleTowerService service) {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Running bare "battletower" with no subcommand does the same as "open".
            LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("battletower")
                    .executes(ctx -> open(service, ctx.getSource()))
                    .then(class_2170.method_9247("open").executes(ctx -> open(service, ctx.getSource())))
                    .then(class_2170.method_9247("stats").executes(ctx -> stats(service, ctx.getSource())))
                    .then(class_2170.method_9247("next").executes(ctx -> result(ctx.getSource(), service.startNextBattle(ctx.getSource().method_9207()))))
                    .then(class_2170.method_9247("abandon").executes(ctx -> result(ctx.getSource(), service.abandon(ctx.getSource().method_9207()))))
                    .then(class_2170.method_9247("pause").executes(ctx -> result(ctx.getSource(), service.pauseRun(ctx.getSource().method_9207()))))
                    .then(class_2170.method_9247("resume").executes(ctx -> result(ctx.getSource(), service.resumeRun(ctx.getSource().method_9207()))))
                    .then(class_2170.method_9247("start")
                            .then(class_2170.method_9247("singles").executes(ctx -> start(service, ctx.getSource(), "SINGLES")))
                            .then(class_2170.method_9247("doubles").executes(ctx -> start(service, ctx.getSource(), "DOUBLES"))))
                    .then(class_2170.method_9247("admin").requires(src -> src.method_9259(4))
                            .then(class_2170.method_9247("reload").executes(ctx -> { GalsaLia.reload(); ctx.getSource().method_9226(() -> class_2561.method_43470("Battle Tower config reloaded.").method_27692(class_124.field_1060), true); return 1; }))
                            .then(class_2170.method_9247("setfloor")
                                    .then(class_2170.method_9244("player", class_2186.method_9305())
                                            .then(class_2170.method_9244("floor", IntegerArgumentType.integer(1, 999))
                                                    .executes(ctx -> {
                                                        class_3222 target = class_2186.method_9315(ctx, "player");
                                                        service.adminSetFloor(target, IntegerArgumentType.getInteger(ctx, "floor"));
                                                        // The floor told is the run's, after the clamp to maxFloors.
                                                        ctx.getSource().method_9226(() -> class_2561.method_43470("Set " + target.method_5477().getString() + " to Battle Tower floor " + service.run(target).currentFloor + "."), true);
                                                        return 1;
                                                    }))))
                            .then(class_2170.method_9247("testshards")
                                    .then(class_2170.method_9244("player", class_2186.method_9305())
                                            .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 1000000))
                                                    .executes(ctx -> {
                                                        class_3222 target = class_2186.method_9315(ctx, "player");
                                                        int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                        // A false result sends an error to the source and
                                                        // returns 0, so the command counts as failed. The
                                                        // amount is only echoed back on success.
                                                        if (service.adminTestShards(target, amount)) {
                                                            ctx.getSource().method_9226(() -> class_2561.method_43470("Granted " + amount + " test Shards to " + target.method_5477().getString() + ".").method_27692(class_124.field_1060), true);
                                                            return 1;
                                                        }
                                                        ctx.getSource().method_9213(class_2561.method_43470("Shard test failed. Check latest.log for GalsaLia reward diagnostics."));
                                                        return 0;
                                                    }))))
                            .then(class_2170.method_9247("reset")
                                    .then(class_2170.method_9244("player", class_2186.method_9305())
                                            .executes(ctx -> {
                                                class_3222 target = class_2186.method_9315(ctx, "player");
                                                // Reset always confirms and returns 1, whatever the
                                                // service did.
                                                service.adminReset(target);
                                                ctx.getSource().method_9226(() -> class_2561.method_43470("Reset Battle Tower data for " + target.method_5477().getString() + "."), true);
                                                return 1;
                                            }))));
            dispatcher.register(root);
            // The redirect looks up the node by name, so it must be registered after root. "tower
            // stats" then runs the same handler as "battletower stats".
            dispatcher.register(class_2170.method_9247("tower").redirect(dispatcher.getRoot().getChild("battletower")));
        });
    }

    private static int open(BattleTowerService service, class_2168 source) throws CommandSyntaxException {
        BattleTowerNetworking.open(service, source.method_9207());
        return 1;
    }

    /**
     * The mode is set first. If setMode fails, its message is shown and no run starts. If startRun
     * fails, its message is shown, 0 is returned and the screen is not opened.
     */
    private static int start(BattleTowerService service, class_2168 source, String mode) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        BattleTowerService.Result modeResult = service.setMode(player, mode);
        if (!modeResult.success()) return result(source, modeResult);
        BattleTowerService.Result start = service.startRun(player);
        result(source, start);
        if (start.success()) BattleTowerNetworking.open(service, player);
        return start.success() ? 1 : 0;
    }

    /**
     * Builds one status line. For example, an active paused run on floor 7 reads "Paused at Floor
     * 7", and an inactive run reads "No active run" whatever currentFloor holds. Best floors and
     * totals always follow.
     */
    private static int stats(BattleTowerService service, class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        TowerRunStore.RunData run = service.run(player);
        source.method_9226(() -> class_2561.method_43470("Battle Tower \u2022 " + (run.active ? (run.paused ? "Paused at Floor " + run.currentFloor : "Floor " + run.currentFloor) : "No active run") + " \u2022 Best Singles " + run.bestSingles + " \u2022 Best Doubles " + run.bestDoubles + " \u2022 W/L " + run.totalWins + "/" + run.totalLosses).method_27692(class_124.field_1065), false);
        return 1;
    }

    /**
     * Prefixes "[BattleTower] " and picks the formatting from success. It returns 1 or 0, so
     * callers can return its value directly.
     */
    private static int result(class_2168 source, BattleTowerService.Result result) {
        source.method_9226(() -> class_2561.method_43470("[BattleTower] " + result.message()).method_27692(result.success() ? class_124.field_1060 : class_124.field_1061), false);
        return result.success() ? 1 : 0;
    }
}

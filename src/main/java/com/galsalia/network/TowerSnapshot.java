/*
 * Flattens a player's run record and the tower config into one plain object that travels to the
 * client as JSON. create builds it on the server, toJson encodes it, and fromJson rebuilds it on
 * the other side. The public fields are serialized by name, so renaming one changes the wire
 * format for both ends. Each handicap is joined with whether the player selected it, and the
 * milestone is the nearest reward at or above the current floor.
 */
package com.galsalia.network;

import com.galsalia.config.BattleTowerConfig;
import com.galsalia.data.TowerRunStore;
import com.galsalia.service.BattleTowerService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

public final class TowerSnapshot {
    /**
     * The default Gson leaves out null fields and writes compact output, which keeps the payload
     * small.
     */
    private static final Gson GSON = new GsonBuilder().create();

    public String menuTitle;
    public boolean active;
    public boolean paused;
    public String mode;
    public int currentFloor;
    public int maxFloors;
    public int bestSingles;
    public int bestDoubles;
    public int totalWins;
    public int totalLosses;
    public double rewardMultiplier;
    public boolean bossFloor;
    public String opponentTier;
    public int aiLevelBonus;
    public int aiTeamSize;
    public int maxHandicaps;
    public List<HandicapView> handicaps = new ArrayList<>();
    public MilestoneView nextMilestone;

    public static TowerSnapshot create(BattleTowerService service, class_3222 player) {
        TowerSnapshot s = new TowerSnapshot();
        TowerRunStore.RunData run = service.run(player);
        BattleTowerConfig cfg = service.config();

        s.menuTitle = cfg.menuTitle;
        s.active = run.active;
        s.paused = run.paused;
        s.mode = run.mode;
        s.currentFloor = run.currentFloor;
        s.maxFloors = cfg.maxFloors;
        s.bestSingles = run.bestSingles;
        s.bestDoubles = run.bestDoubles;
        s.totalWins = run.totalWins;
        s.totalLosses = run.totalLosses;
        s.rewardMultiplier = service.rewardMultiplier(run);
        // Previews clamp the floor to at least 1. For example, a currentFloor of 0 previews floor
        // 1, while the raw value is still sent in currentFloor.
        s.bossFloor = service.isBossFloor(Math.max(1, run.currentFloor));
        s.opponentTier = service.opponentTier(Math.max(1, run.currentFloor));
        s.aiLevelBonus = service.aiPreviewLevelBonus(run);
        s.aiTeamSize = service.aiPreviewTeamSize(run);
        s.maxHandicaps = cfg.maxSelectedHandicaps;

        // Views follow config order, and selection is an exact id match. Ids in the run with no
        // configured handicap are not shown.
        for (BattleTowerConfig.Handicap h : cfg.handicaps) {
            HandicapView v = new HandicapView();
            v.id = h.id;
            v.name = h.name;
            v.description = h.description;
            v.rewardMultiplier = h.rewardMultiplier;
            v.selected = run.handicaps.contains(h.id);
            s.handicaps.add(v);
        }

        BattleTowerConfig.MilestoneReward next = null;
        for (BattleTowerConfig.MilestoneReward r : cfg.milestoneRewards) {
            // This picks the smallest milestone floor that is not below the current floor. With a
            // current floor of 7 and milestones at 5, 10 and 20, it picks 10. On floor 10 itself,
            // 10 is still next, and for equal floors the first listed wins because the comparison
            // is strict.
            if (r.floor >= Math.max(1, run.currentFloor) && (next == null || r.floor < next.floor)) {
                next = r;
            }
        }
        // When no milestone is left, nextMilestone stays null and is omitted from the JSON.
        if (next != null) {
            MilestoneView v = new MilestoneView();
            v.floor = next.floor;
            v.item = next.item;
            v.count = next.count;
            v.shards = next.shards;
            s.nextMilestone = v;
        }

        return s;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public static TowerSnapshot fromJson(String json) {
        TowerSnapshot s = GSON.fromJson(json, TowerSnapshot.class);
        // An explicit null for handicaps becomes an empty list, so readers can iterate without a
        // null check.
        if (s.handicaps == null) {
            s.handicaps = new ArrayList<>();
        }
        return s;
    }

    public static final class HandicapView {
        public String id;
        public String name;
        public String description;
        public double rewardMultiplier;
        public boolean selected;
    }

    public static final class MilestoneView {
        public int floor;
        public String item;
        public int count;
        public int shards;
    }
}

/*
 * Holds the tower's settings as public mutable fields with defaults, shaped for Gson to read from
 * and write to JSON. Nested types describe selectable handicaps, floor-range tiers and milestone
 * rewards. Two lookups find a handicap by id and the tier for a floor. Factory methods build each
 * default list as a new ArrayList per instance, so editing one config's lists leaves another's
 * untouched.
 */
package com.galsalia.config;

import java.util.ArrayList;
import java.util.List;

public final class BattleTowerConfig {
    public String menuTitle = "Cobble Battle Tower";
    /**
     * The default of 50 equals the last default tier's upper bound, so every floor from 1 to 50
     * falls inside a tier's range.
     */
    public int maxFloors = 50;

    public boolean healOnRunStart = true;
    public boolean healBetweenFloors = true;
    public int maxSelectedHandicaps = 3;
    public int singlesMinimumParty = 1;
    public int doublesMinimumParty = 2;

    public int baseAiTeamSize = 3;
    public int aiTeamSizeIncreaseEveryFloors = 10;
    public int maxAiTeamSize = 6;
    public int aiLevelBonusEveryFloors = 10;
    public int aiLevelBonusPerStep = 1;
    public int bossEveryFloors = 10;

    // Shard command template with {player} and {amount} placeholders.
    public int floorShardReward = 2;
    public int bossShardBonus = 8;
    public double bossRewardMultiplier = 2.0;
    public String shardCommand = "shards give {player} {amount}";
    public boolean preferDirectShardShopIntegration = true;
    public boolean showShardRewardMessages = true;

    public String balanceCommand = "";
    public int floorBalanceReward = 0;
    public String battlePassXpCommand = "";
    public int battlePassXpPerFloor = 0;

    /**
     * Gson runs the implicit no-arg constructor, so a field missing from the JSON keeps its
     * default here. A list that is present in the JSON replaces the default list entirely rather
     * than merging with it.
     */
    public List<Handicap> handicaps = defaultHandicaps();
    public List<Tier> tiers = defaultTiers();
    public List<String> bossSpecies = new ArrayList<>(List.of(
            "dragonite", "tyranitar", "metagross", "salamence", "garchomp", "hydreigon",
            "goodra", "kommo-o", "dragapult", "baxcalibur", "kingambit", "volcarona"));
    public List<MilestoneReward> milestoneRewards = defaultMilestones();

    public static final class Handicap {
        public String id;
        public String name;
        public String description;
        public double rewardMultiplier;
        public int aiLevelBonus;
        public int aiSkillBonus;
        public int perfectIvBonus;
        public int playerTeamLimit;
        public int opponentExtraPokemon;
        public boolean noBetweenFloorHealing;
        public Handicap() {}
        /**
         * Parameter names differ from the fields: teamLimit sets playerTeamLimit, extra sets
         * opponentExtraPokemon and noHeal sets noBetweenFloorHealing. For example, limited_team
         * passes 3 as teamLimit.
         */
        public Handicap(String id, String name, String description, double rewardMultiplier,
                        int aiLevelBonus, int aiSkillBonus, int perfectIvBonus, int teamLimit,
                        int extra, boolean noHeal) {
            this.id=id; this.name=name; this.description=description; this.rewardMultiplier=rewardMultiplier;
            this.aiLevelBonus=aiLevelBonus; this.aiSkillBonus=aiSkillBonus; this.perfectIvBonus=perfectIvBonus;
            this.playerTeamLimit=teamLimit; this.opponentExtraPokemon=extra; this.noBetweenFloorHealing=noHeal;
        }
    }

    /**
     * minFloor and maxFloor are both inclusive, as tierForFloor tests them.
     */
    public static final class Tier {
        public int minFloor;
        public int maxFloor;
        public String name;
        public int aiSkill;
        public int minPerfectIvs;
        public List<String> species = new ArrayList<>();
        public List<String> heldItems = new ArrayList<>();
    }

    public static final class MilestoneReward {
        public int floor;
        public String item = "";
        public int count;
        public int shards;
        public List<String> commands = new ArrayList<>();
        /**
         * This no-arg constructor lets Gson run the field initializers, so a milestone with no
         * "item" or "commands" in the JSON gets "" and an empty list instead of null.
         */
        public MilestoneReward() {}
        public MilestoneReward(int floor, String item, int count, int shards) {
            this.floor=floor; this.item=item; this.count=count; this.shards=shards;
        }
    }

    /**
     * Matches ids ignoring case, so "UNDERDOG" finds "underdog". With duplicate ids the first in
     * list order wins. A null id or no match returns null.
     */
    public Handicap handicap(String id) {
        if (id == null) return null;
        for (Handicap h : handicaps) if (id.equalsIgnoreCase(h.id)) return h;
        return null;
    }

    /**
     * Ranges are checked in list order and the first range containing the floor wins. If none
     * matches, the last tier in the list is returned, not the nearest: with the defaults, floor 0
     * and floor 60 both give "Master". An empty list gives null.
     */
    public Tier tierForFloor(int floor) {
        for (Tier t : tiers) if (floor >= t.minFloor && floor <= t.maxFloor) return t;
        return tiers.isEmpty() ? null : tiers.get(tiers.size()-1);
    }

    private static List<Handicap> defaultHandicaps() {
        return new ArrayList<>(List.of(
                new Handicap("underdog", "Underdog", "Opponents gain +5 levels.", 1.20, 5, 0, 0, 0, 0, false),
                new Handicap("limited_team", "Limited Team", "You may use at most 3 Pok\u00e9mon.", 1.25, 0, 0, 0, 3, 0, false),
                new Handicap("elite_ai", "Elite AI", "Smarter AI with stronger IVs.", 1.20, 0, 1, 1, 0, 0, false),
                new Handicap("no_recovery", "No Recovery", "No automatic healing between floors.", 1.15, 0, 0, 0, 0, 0, true),
                new Handicap("boss_rush", "Boss Rush", "Opponents bring one extra Pok\u00e9mon.", 1.30, 0, 0, 0, 0, 1, false)
        ));
    }

    /**
     * Copies species and held into new ArrayLists, so the lists built with List.of stay editable
     * after loading.
     */
    private static Tier tier(int min,int max,String name,int skill,int ivs,List<String> species,List<String> held){
        Tier t=new Tier(); t.minFloor=min; t.maxFloor=max; t.name=name; t.aiSkill=skill; t.minPerfectIvs=ivs;
        t.species=new ArrayList<>(species); t.heldItems=new ArrayList<>(held); return t;
    }

    private static List<Tier> defaultTiers() {
        return new ArrayList<>(List.of(
                tier(1,10,"Rookie",1,0,List.of("arcanine","crobat","raichu","vaporeon","jolteon","flareon","scizor","heracross","gardevoir","breloom","flygon","milotic"),List.of()),
                tier(11,20,"Ace",2,1,List.of("magnezone","togekiss","weavile","gliscor","mamoswine","gallade","rotom","excadrill","chandelure","conkeldurr","volcarona","aegislash"),List.of("cobblemon:leftovers")),
                tier(21,30,"Veteran",3,2,List.of("dragonite","tyranitar","metagross","salamence","garchomp","hydreigon","goodra","kommo-o","dragapult","baxcalibur","kingambit","annihilape"),List.of("cobblemon:leftovers","cobblemon:focus_sash")),
                tier(31,40,"Elite",4,3,List.of("dragonite","tyranitar","metagross","garchomp","dragapult","kingambit","volcarona","gholdengo","greattusk","ironvaliant","roaringmoon","garganacl"),List.of("cobblemon:leftovers","cobblemon:focus_sash","cobblemon:choice_scarf")),
                tier(41,50,"Master",5,4,List.of("dragonite","tyranitar","metagross","garchomp","dragapult","kingambit","volcarona","gholdengo","greattusk","ironvaliant","roaringmoon","baxcalibur"),List.of("cobblemon:leftovers","cobblemon:focus_sash","cobblemon:choice_scarf","cobblemon:choice_band","cobblemon:choice_specs"))
        ));
    }

    private static List<MilestoneReward> defaultMilestones() {
        return new ArrayList<>(List.of(
                new MilestoneReward(5, "cobblemon:ultra_ball", 10, 5),
                new MilestoneReward(10, "cobblemon:rare_candy", 5, 10),
                new MilestoneReward(20, "cobblemon:exp_candy_l", 8, 15),
                new MilestoneReward(30, "cobblemon:ability_capsule", 2, 20),
                new MilestoneReward(40, "cobblemon:pp_max", 2, 25),
                new MilestoneReward(50, "cobblemon:ability_patch", 2, 40)
        ));
    }
}

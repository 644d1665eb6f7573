// Stand-in for the Pokémon mod's battle format.
package com.cobblemon.mod.common.battles;

import java.util.Set;

public class BattleFormat {
    public static final Companion Companion = new Companion();
    private final String mod;
    private final String battleType;
    private final Set<String> ruleSet;
    private final int gen;
    private final int adjustLevel;

    public BattleFormat(String mod, String battleType, Set<String> ruleSet, int gen, int adjustLevel) {
        this.mod = mod;
        this.battleType = battleType;
        this.ruleSet = ruleSet;
        this.gen = gen;
        this.adjustLevel = adjustLevel;
    }

    public String getMod() { return mod; }
    public String getBattleType() { return battleType; }
    public Set<String> getRuleSet() { return ruleSet; }
    public int getGen() { return gen; }
    public int getAdjustLevel() { return adjustLevel; }

    public static final class Companion {
        /**
         * Builds a new format per call; Cobblemon's companion holds one shared instance, with a
         * battle type object, not a string.
         */
        public BattleFormat getGEN_9_SINGLES() { return new BattleFormat("cobblemon", "singles", Set.of(), 9, 0); }
        public BattleFormat getGEN_9_DOUBLES() { return new BattleFormat("cobblemon", "doubles", Set.of(), 9, 0); }
    }
}

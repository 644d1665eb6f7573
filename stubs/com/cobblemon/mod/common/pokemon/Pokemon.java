// Stand-in for the Pokémon mod's Pokémon: species, level, health, held item and perfect IVs.
package com.cobblemon.mod.common.pokemon;

public class Pokemon {
    private final String species;
    private final int level;
    private int currentHealth;
    private String heldItem;
    private int perfectIvs;

    public Pokemon(String species, int level) {
        this.species = species;
        this.level = level;
        this.currentHealth = getMaxHealth();
    }

    public String getSpecies() { return species; }
    public int getLevel() { return level; }
    /**
     * Fixed here at ten plus twice the level (level 50 gives 110); Cobblemon derives it from the
     * HP stat.
     */
    public int getMaxHealth() { return 10 + level * 2; }
    public int getCurrentHealth() { return currentHealth; }
    public void setCurrentHealth(int health) { currentHealth = Math.max(0, Math.min(getMaxHealth(), health)); }
    public void heal() { currentHealth = getMaxHealth(); }
    public void setHeldItem(String item) { heldItem = item; }
    public int getPerfectIvs() { return perfectIvs; }
    public void setPerfectIvs(int count) { perfectIvs = count; }

    @Override
    public String toString() {
        return species + " Lv." + level;
    }
}

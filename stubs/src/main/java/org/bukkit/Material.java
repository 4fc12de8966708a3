// Stand-in for Bukkit's Material: the materials DreamEngine and its tests name; CAKE and DIAMOND_SWORD stack to 1
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, CHEST, OAK_SIGN, BARRIER, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, PAPER, APPLE, BREAD, COOKIE,
    CAKE, DIAMOND_SWORD, LIME_WOOL, GREEN_WOOL, RED_WOOL, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    public static Material matchMaterial(String name) {
        try {
            // Takes exact names only; Bukkit's also takes lowercase names and a minecraft: prefix.
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return this == CAKE || this == DIAMOND_SWORD ? 1 : 64;
    }
}

// Stand-in for Bukkit's World: one per player, drops are printed to that player
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Player viewer;

    public World(Player viewer) {
        this.viewer = viewer;
    }

    /**
     * Prints the drop instead of spawning it; Bukkit's returns the spawned Item.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        viewer.show("dropped: " + Player.describe(item));
    }
}

// Stand-in for Bukkit's World: one per player, drops are printed to that player
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Player viewer;

    public World(String name, Player viewer) {
        this.name = name;
        this.viewer = viewer;
    }

    public String getName() { return name; }

    public void dropItemNaturally(Location location, ItemStack item) {
        viewer.show("dropped: " + Player.describe(item));
    }
}

// Stand-in for Bukkit's Block: the block at a player's feet, always air
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public class Block {
    private final Location location;

    public Block(Location l) {
        location = new Location(l.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    public Location getLocation() { return location.clone(); }
    public BlockData getBlockData() { return new BlockData(Material.AIR); }
}

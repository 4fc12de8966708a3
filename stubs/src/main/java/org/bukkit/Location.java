// Stand-in for Bukkit's Location
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    /**
     * There is no yaw or pitch, and the fields are final, unlike Bukkit's mutable Location.
     */
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Block getBlock() { return new Block(this); }
    public Location clone() { return new Location(world, x, y, z); }
}

/*
 * Caches the PlayerPoints plugin in a static field and wraps its API to take and give points by
 * player UUID. setup must run first; until it finds the plugin, isHooked is false and every points
 * call returns false without touching the API.
 */
package com.bralatia.dreamengine.hook;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerPointsHook {
    private static PlayerPoints playerPoints;

    private PlayerPointsHook() {
    }

    public static boolean setup(Plugin plugin) {
        Plugin pp = plugin.getServer().getPluginManager().getPlugin("PlayerPoints");
        // instanceof is false for null too, so a missing plugin or one of another type clears any
        // earlier reference.
        if (pp instanceof PlayerPoints) {
            playerPoints = (PlayerPoints) pp;
            return true;
        } else {
            playerPoints = null;
            return false;
        }
    }

    public static boolean takePoints(Player player, int amount) {
        // Short-circuits to false when unhooked, for a null player or for a negative amount;
        // otherwise the API's own take result is returned.
        return playerPoints != null && player != null && amount >= 0 && playerPoints.getAPI().take(player.getUniqueId(), amount);
    }

    public static boolean givePoints(Player player, int amount) {
        return playerPoints != null && player != null && amount >= 0 && playerPoints.getAPI().give(player.getUniqueId(), amount);
    }

    public static boolean isHooked() {
        return playerPoints != null;
    }
}

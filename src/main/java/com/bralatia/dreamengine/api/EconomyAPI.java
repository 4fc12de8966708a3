/*
 * Wraps the Vault and PlayerPoints hooks behind two static flags that setup sets. The money and
 * points methods return false without calling the hook class when their flag is off. Until setup
 * runs, both flags stay false and every operation returns false.
 */
package com.bralatia.dreamengine.api;

import com.bralatia.dreamengine.hook.PlayerPointsHook;
import com.bralatia.dreamengine.hook.VaultHook;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class EconomyAPI {
    private static boolean vaultHooked = false;
    private static boolean playerPointsHooked = false;

    private EconomyAPI() {}

    /**
     * Each flag becomes true only when the plugin is present and its hook setup returns true.
     * Calling setup again re-checks and overwrites both flags.
     */
    public static void setup(Plugin plugin) {
        PluginManager pm = plugin.getServer().getPluginManager();
        if (pm.getPlugin("Vault") != null) {
            vaultHooked = VaultHook.setup(plugin);
            if (vaultHooked) {
                plugin.getLogger().info("已成功 Hook Vault");
            } else {
                plugin.getLogger().warning("未找到 Vault，经济功能将不可用");
            }
        } else {
            vaultHooked = false;
            plugin.getLogger().warning("未找到 Vault，经济功能将不可用");
        }
        if (pm.getPlugin("PlayerPoints") != null) {
            playerPointsHooked = PlayerPointsHook.setup(plugin);
            if (playerPointsHooked) {
                plugin.getLogger().info("已成功 Hook PlayerPoints");
            } else {
                plugin.getLogger().warning("未找到 PlayerPoints，点券功能将不可用");
            }
        } else {
            playerPointsHooked = false;
            plugin.getLogger().warning("未找到 PlayerPoints，点券功能将不可用");
        }
    }

    public static boolean takeMoney(Player player, double amount) {
        // The && short-circuits, so a false result means either Vault is not hooked or the hook
        // refused the withdrawal.
        return vaultHooked && VaultHook.takeMoney(player, amount);
    }
    public static boolean giveMoney(OfflinePlayer player, double amount) {
        return vaultHooked && VaultHook.giveMoney(player, amount);
    }
    public static boolean takePoints(Player player, int amount) {
        return playerPointsHooked && PlayerPointsHook.takePoints(player, amount);
    }
    public static boolean givePoints(Player player, int amount) {
        return playerPointsHooked && PlayerPointsHook.givePoints(player, amount);
    }

    public static boolean isVaultHooked() {
        return vaultHooked;
    }

    public static boolean isPlayerPointsHooked() {
        return playerPointsHooked;
    }
}

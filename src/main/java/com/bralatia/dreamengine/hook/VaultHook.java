/*
 * Wraps the Vault Economy service behind static calls. setup asks the services manager for the
 * registered Economy provider and caches it, or clears the cache when none is registered.
 * takeMoney and giveMoney check that cache, the player and the amount before calling it, and
 * report the transaction result; until setup succeeds every money call returns false.
 */
package com.bralatia.dreamengine.hook;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook {
    private static Economy economy;

    private VaultHook() {
    }

    public static boolean setup(Plugin plugin) {
        RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp != null) {
            economy = rsp.getProvider();
            return true;
        } else {
            economy = null;
            return false;
        }
    }

    public static boolean takeMoney(Player player, double amount) {
        if (economy != null && player != null && !(amount < 0.0D)) {
            double balance = economy.getBalance(player);
            // The balance is checked before withdrawing, so an overdraft is refused here: with a
            // balance of 50 and an amount of 80 the method returns false and withdrawPlayer is
            // never called.
            if (balance >= amount) {
                EconomyResponse response = economy.withdrawPlayer(player, amount);
                return response.transactionSuccess();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unlike takeMoney this takes an OfflinePlayer and does no balance check, so it can target a
     * player who is not online.
     */
    public static boolean giveMoney(OfflinePlayer player, double amount) {
        if (economy != null && player != null && !(amount < 0.0D)) {
            EconomyResponse response = economy.depositPlayer(player, amount);
            return response.transactionSuccess();
        } else {
            return false;
        }
    }

    public static boolean isHooked() {
        return economy != null;
    }
}

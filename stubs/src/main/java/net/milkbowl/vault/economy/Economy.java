// 替身：Vault 的 Economy 服务（内存中按 UUID 记余额；只含 DreamEngine 调用的成员）
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.OfflinePlayer;

/**
 * Vault's Economy is an interface backed by an economy plugin; this stub keeps balances in memory.
 */
public class Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public synchronized double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || balance < amount) return new EconomyResponse(false);
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(true);
    }

    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0) return new EconomyResponse(false);
        balances.put(player.getUniqueId(), balance + amount);
        return new EconomyResponse(true);
    }
}

// 替身：Vault 插件（启用时注册一个经济服务；控制台 eco give|take、balance）
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandInServer;

public class Vault extends JavaPlugin {
    /**
     * Vault itself supplies and registers an economy here. The real Vault only bridges to one, so
     * it needs a separate economy plugin to register it.
     */
    private final Economy economy = new Economy();

    @Override
    public void onEnable() {
        Bukkit.getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
        PluginCommand eco = new PluginCommand("eco", this);
        eco.setExecutor((sender, command, label, args) -> eco(sender, args));
        PluginCommand balance = new PluginCommand("balance", this);
        balance.setExecutor((sender, command, label, args) -> balance(sender, args));
        ((StandInServer) Bukkit.getServer()).getCommandMap().register("vault", eco);
        ((StandInServer) Bukkit.getServer()).getCommandMap().register("vault", balance);
    }

    // eco give|take <player> <amount>
    private boolean eco(CommandSender sender, String[] args) {
        if (args.length != 3 || !args[0].equals("give") && !args[0].equals("take")) {
            sender.sendMessage("Usage: eco give|take <player> <amount>");
            return true;
        }
        double amount;
        try {
            amount = Double.parseDouble(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage("Bad amount: " + args[2]);
            return true;
        }
        OfflinePlayer p = Bukkit.getOfflinePlayer(args[1]);
        EconomyResponse r = args[0].equals("give") ? economy.depositPlayer(p, amount) : economy.withdrawPlayer(p, amount);
        if (!r.transactionSuccess()) sender.sendMessage("Could not " + args[0] + " " + args[2] + " (" + args[1] + ")");
        // After a give or take, successful or not, the new balance is printed by reusing balance
        // with just the player's name.
        return balance(sender, new String[]{args[1]});
    }

    // balance <player>
    private boolean balance(CommandSender sender, String[] args) {
        if (args.length != 1) {
            sender.sendMessage("Usage: balance <player>");
            return true;
        }
        sender.sendMessage(args[0] + " balance: " + economy.getBalance(Bukkit.getOfflinePlayer(args[0])));
        return true;
    }
}

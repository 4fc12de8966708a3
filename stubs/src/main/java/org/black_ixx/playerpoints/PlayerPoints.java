// 替身：PlayerPoints 插件（getAPI；控制台 points give|look）
package org.black_ixx.playerpoints;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandInServer;

public class PlayerPoints extends JavaPlugin {
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPointsAPI getAPI() {
        return api;
    }

    @Override
    public void onEnable() {
        PluginCommand cmd = new PluginCommand("points", this);
        cmd.setExecutor((sender, command, label, args) -> points(sender, args));
        ((StandInServer) Bukkit.getServer()).getCommandMap().register("playerpoints", cmd);
    }

    // points give <player> <n> | points look <player>
    private boolean points(CommandSender sender, String[] args) {
        boolean give = args.length == 3 && args[0].equals("give");
        if (!give && !(args.length == 2 && args[0].equals("look"))) {
            sender.sendMessage("Usage: points give <player> <n> | points look <player>");
            return true;
        }
        UUID id = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
        if (give) {
            try {
                if (!api.give(id, Integer.parseInt(args[2]))) sender.sendMessage("Could not give " + args[2]);
            } catch (NumberFormatException e) {
                sender.sendMessage("Bad amount: " + args[2]);
                return true;
            }
        }
        sender.sendMessage(args[1] + " points: " + api.look(id));
        return true;
    }
}

// 替身：PlaceholderAPI 插件（启用时注册 bungee 扩展；控制台 papi parse <玩家> <文本>）
package me.clip.placeholderapi;

import java.util.Arrays;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import standin.BungeeExpansion;
import standin.StandInServer;

public class PlaceholderAPIPlugin extends JavaPlugin {
    @Override
    public void onEnable() {
        PluginCommand cmd = new PluginCommand("papi", this);
        cmd.setExecutor((sender, command, label, args) -> {
            if (args.length < 3 || !args[0].equals("parse")) {
                sender.sendMessage("Usage: papi parse <player> <text...>");
                return true;
            }
            String text = String.join(" ", Arrays.asList(args).subList(2, args.length));
            sender.sendMessage(PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(args[1]), text));
            return true;
        });
        ((StandInServer) Bukkit.getServer()).getCommandMap().register("placeholderapi", cmd);
        // The plugin registers an expansion itself. PlaceholderAPI normally loads expansions from
        // separate jars.
        new BungeeExpansion().register();
    }

    @Override
    public void onDisable() {
        PlaceholderAPI.clear();
    }
}

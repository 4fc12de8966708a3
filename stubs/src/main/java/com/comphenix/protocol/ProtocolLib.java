// 替身：ProtocolLib 插件（控制台 sign <玩家> <l1>|<l2>|<l3>|<l4> 完成木牌编辑）
package com.comphenix.protocol;

import java.util.Arrays;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandInServer;

public class ProtocolLib extends JavaPlugin {
    @Override
    public void onEnable() {
        PluginCommand cmd = new PluginCommand("sign", this);
        cmd.setExecutor((sender, command, label, args) -> {
            Player p = args.length < 1 ? null : Bukkit.getPlayerExact(args[0]);
            if (p == null) {
                sender.sendMessage("Usage: sign <online player> <l1>|<l2>|<l3>|<l4>");
                return true;
            }
            // For "sign XAlice a|b||d" the text is "a|b||d". The -1 limit keeps empty parts,
            // giving a, b, empty, d. Parts beyond four are dropped and missing ones stay empty.
            String[] given = String.join(" ", Arrays.asList(args).subList(1, args.length)).split("\\|", -1);
            String[] lines = {"", "", "", ""};
            System.arraycopy(given, 0, lines, 0, Math.min(4, given.length));
            if (!ProtocolLibrary.getProtocolManager().receiveSign(p, lines)) sender.sendMessage(p.getName() + " has no open sign editor");
            return true;
        });
        ((StandInServer) Bukkit.getServer()).getCommandMap().register("protocollib", cmd);
    }
}

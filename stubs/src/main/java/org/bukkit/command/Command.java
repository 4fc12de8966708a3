// Stand-in for Bukkit's Command: name, aliases, usage, permission; default tab = player names
package org.bukkit.command;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private List<String> aliases = List.of();
    private String usage, permission;

    protected Command(String name) {
        this.name = name;
        this.usage = "/" + name;
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = List.copyOf(aliases); return this; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage == null ? "" : usage; return this; }
    public void setPermission(String permission) { this.permission = permission; }

    public boolean testPermission(CommandSender sender) {
        if (permission == null || permission.isEmpty() || sender.hasPermission(permission)) return true;
        sender.sendMessage("You do not have permission to use this command.");
        return false;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(last)).toList();
    }
}

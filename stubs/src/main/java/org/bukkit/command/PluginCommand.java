// Stand-in for Bukkit's PluginCommand: falls back to the owning plug-in, sends the usage on false
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }
    public CommandExecutor getExecutor() { return executor == null ? owner : executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit first checks that the owning plug-in is enabled and that the sender has
        // permission; this stub calls the executor directly.
        boolean ok = getExecutor().onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return ok;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return getExecutor() instanceof TabCompleter t ? t.onTabComplete(sender, this, alias, args) : List.of();
    }
}

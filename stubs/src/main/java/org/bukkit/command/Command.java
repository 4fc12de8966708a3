// Stand-in for Bukkit's Command: name, aliases, usage
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = List.of();
    private String usage;

    /**
     * Unlike Bukkit's Command, no description, label or permission is kept.
     */
    protected Command(String name) {
        this.name = name;
        this.usage = "/" + name;
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = List.copyOf(aliases); return this; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage == null ? "" : usage; return this; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}

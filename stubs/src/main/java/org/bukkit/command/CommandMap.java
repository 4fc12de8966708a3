// Stand-in for Bukkit's command map: name, aliases and prefix:name point at the command
package org.bukkit.command;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import org.bukkit.Bukkit;

public class CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim() + ":";
        String name = command.getName().toLowerCase(Locale.ROOT);
        known.put(prefix + name, command);
        boolean free = known.putIfAbsent(name, command) == null;
        for (String alias : command.getAliases()) {
            known.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
            known.put(prefix + alias.toLowerCase(Locale.ROOT), command);
        }
        return free;
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    /** false when no such command */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command command = getCommand(label);
        if (command == null) return false;
        // Bukkit's map rethrows a failure as CommandException and the server sends the message;
        // here the map reports and logs it itself.
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing '" + line + "'", t);
        }
        return true;
    }
}

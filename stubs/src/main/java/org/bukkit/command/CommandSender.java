// Stand-in for Bukkit's CommandSender (players and the console)
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String node);
}

// Stand-in for Bukkit's ConsoleCommandSender: prints plain lines, has every permission
package org.bukkit.command;

import java.io.PrintStream;
import standin.StandInServer;

public class ConsoleCommandSender implements CommandSender {
    private final PrintStream out;

    public ConsoleCommandSender(PrintStream out) { this.out = out; }

    public void sendMessage(String message) {
        for (String line : StandInServer.strip(message).split("\n")) out.println(line);
    }

    public boolean hasPermission(String node) { return true; }
}

/*
 * Handles a player-only command that opens an editable sign pre-filled with four placeholder lines
 * and echoes the submitted lines back to the player. Console or other non-player senders get an
 * error message instead.
 */
package com.bralatia.dreamengine.command;

import com.bralatia.dreamengine.utils.MessageUtil;
import com.bralatia.dreamengine.utils.SignGUIUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SignTestCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Returning true even on rejection stops Bukkit from printing the command's usage text.
        if (!(sender instanceof Player player)) {
            MessageUtil.sendWrongMsg(sender, "This command can only be used by players.");
            return true;
        }

        String[] defaults = {"Line 1", "Line 2", "Line 3", "Line 4"};

        SignGUIUtil.open(player, lines -> {
            MessageUtil.sendMsg(player, "You entered: " + String.join(", ", lines));
        }, defaults);

        return true;
    }
}

/*
 * Runs the menu command in two forms: after the main label as "dreamengine menu ...", or as a
 * direct alias. It either reloads every menu file and re-registers shortcut commands, or looks up
 * a menu by id and opens it through MenuRenderer. The menu opens for the sender or for a named
 * online player.
 */
package com.bralatia.dreamengine.menu;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.utils.MessageUtil;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MenuCommand implements CommandExecutor {
    private final MenuManager manager;
    private final File folder;

    public MenuCommand(MenuManager manager, File folder) {
        this.manager = manager;
        this.folder = folder;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Under the main label the first argument must be "menu", and idx shifts every later
        // argument by one. For example, "/dreamengine menu shop Steve" gives idx 1, sub "shop" and
        // target player "Steve".
        boolean fromMain = label.equalsIgnoreCase("dreamengine");
        int idx = 0;
        if (fromMain) {
            if (args.length < 1 || !args[0].equalsIgnoreCase("menu")) {
                MessageUtil.sendWrongMsg(sender, "/" + label + " menu <id>|reload [player]");
                return true;
            }
            idx = 1;
        }
        if (args.length - idx < 1) {
            MessageUtil.sendWrongMsg(sender, fromMain ? "/" + label + " menu <id>|reload [player]" : "/" + label + " <id>|reload [player]");
            return true;
        }
        String sub = args[idx].toLowerCase();
        // Reload clears and re-reads the menu folder, then registers shortcut commands for aliases
        // not yet in the command map. Console senders skip the permission check.
        if (sub.equals("reload")) {
            if (sender instanceof Player p && !p.hasPermission("dreamengine.menu.reload")) {
                MessageUtil.sendWrongMsg(sender, "No permission");
                return true;
            }
            manager.load(folder);
            manager.registerShortcuts(DreamEngine.getInstance(), this);
            MessageUtil.sendConsoleMsg(DreamEngine.getInstance(), "Menus reloaded");
            MessageUtil.sendMsg(sender, "Reloaded " + manager.getMenus().size() + " menus");
            return true;
        }
        // The id keeps its original case, unlike sub, so the lookup is case-sensitive against ids
        // taken from file names.
        final String menuId = args[idx];
        MenuConfig target = manager.getMenu(menuId);
        if (target == null) {
            MessageUtil.sendWrongMsg(sender, "Menu not found: " + menuId);
            return true;
        }
        Player p;
        // The named player is resolved before the admin permission check, so an unknown name
        // reports "Player not found" even to a sender without permission.
        if (args.length - idx >= 2) {
            p = Bukkit.getPlayer(args[idx + 1]);
            if (p == null) {
                MessageUtil.sendWrongMsg(sender, "Player not found: " + args[idx + 1]);
                return true;
            }
            if (sender instanceof Player && !((Player) sender).hasPermission("dreamengine.menu.admin")) {
                MessageUtil.sendWrongMsg(sender, "No permission");
                return true;
            }
        } else {
            if (!(sender instanceof Player)) {
                MessageUtil.sendWrongMsg(sender, "Specify a player");
                return true;
            }
            p = (Player) sender;
        }
        openMenu(p, target);
        return true;
    }

    /**
     * Shortcut commands registered by MenuManager also open menus through this method.
     */
    public void openMenu(Player player, MenuConfig menu) {
        MenuRenderer.open(player, menu);
    }
}

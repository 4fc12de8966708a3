/*
 * Routes the /dreamengine command: when the first argument is shop, in any letter case, the
 * remaining arguments go to the shop command, and every other call, including one with no
 * arguments, goes unchanged to the menu command.
 */
package com.bralatia.dreamengine.command;

import com.bralatia.dreamengine.menu.MenuCommand;
import com.bralatia.dreamengine.shop.command.ShopCommand;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /dreamengine 主命令：shop 子命令交给商店命令（去掉 shop），其余交给菜单命令
 */
public class MainCommand implements CommandExecutor {

    private final MenuCommand menuCommand;
    private final ShopCommand shopCommand;

    public MainCommand(MenuCommand menuCommand, ShopCommand shopCommand) {
        this.menuCommand = menuCommand;
        this.shopCommand = shopCommand;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The length check keeps args[0] from throwing on a bare /dreamengine, and copyOfRange
        // drops the shop word, so /dreamengine shop a b reaches the shop command as [a, b].
        if (args.length >= 1 && args[0].equalsIgnoreCase("shop")) {
            return shopCommand.onCommand(sender, command, label, Arrays.copyOfRange(args, 1, args.length));
        }
        // menu 子命令及错误用法（打印用法）由菜单命令处理
        return menuCommand.onCommand(sender, command, label, args);
    }
}

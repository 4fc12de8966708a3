/*
 * Handles the mail command: a player giving no arguments opens a mailbox after a three-second
 * per-player cooldown, with Java players getting the chest inventory and all others the form-based
 * list. The subcommands send, sendOnline, sendAll and reload each check permission and argument
 * count before calling the mail API or reloading the module. Tab completion offers subcommands,
 * online player names and the keys of the "Mails" config section, filtered by the same
 * permissions. The cooldown map, keyed by player name, is the only state and is written only when
 * a mailbox actually opens.
 */
package com.bralatia.dreamengine.mail.command;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.api.DreamMailAPI;
import com.bralatia.dreamengine.api.PlatformAPI;
import com.bralatia.dreamengine.mail.ConfigManager;
import com.bralatia.dreamengine.mail.MailModule;
import com.bralatia.dreamengine.mail.gui.BedrockMailForm;
import com.bralatia.dreamengine.mail.gui.DreamMailGui;
import com.bralatia.dreamengine.utils.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Commander implements TabExecutor {

    /**
     * Last mailbox-open time per player name, in epoch milliseconds; nothing in this class removes
     * entries, so each later open overwrites the old value.
     */
    private final Map<String, Long> timeMap = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a player with zero arguments reaches the mailbox; a non-player sender with zero
        // arguments skips both branches and ends at return false.
        if (sender instanceof final Player player && args.length == 0) {
            if (checkFast(player)) {
                MessageUtil.sendWarnMsg(player, ConfigManager.getMessage("open_fast"));
                // Returning false also makes Bukkit show the command's usage text after the
                // warning.
                return false;
            }
            // The time is stored only after the cooldown passes, so attempts during the wait do
            // not extend it: open at 10000 ms, a retry at 12000 is refused (2000 < 3000), a retry
            // at 13000 succeeds.
            timeMap.put(player.getName(), System.currentTimeMillis());
            boolean isJava = PlatformAPI.isJavaPlayer(player.getUniqueId());
            if (isJava) {
                DreamMailGui.getInstance().openInventoryAsync(player);
            } else {
                BedrockMailForm.openMailList(player);
            }
            return true;
        }
        if (args.length >= 1) {
            if (args[0].equalsIgnoreCase("send")) {
                // Only players are checked for permission; console and other non-player senders
                // always pass this check.
                if (sender instanceof Player p && !p.hasPermission("dreamengine.mail.admin")) {
                    MessageUtil.sendWrongMsg(sender, "No permission");
                    return true;
                }
                if (args.length < 3) {
                    MessageUtil.sendWrongMsg(sender, "Usage: /" + label + " send <player> <mail>");
                    return true;
                }
                // The name is resolved to an OfflinePlayer and only its UUID is passed on; the
                // mail key in args[2] is not checked against the config here, and the success
                // message follows the call without looking at any result.
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[1]);
                DreamMailAPI.sendMailAsync(offlinePlayer.getUniqueId(), args[2]);
                MessageUtil.sendMsg(sender, ConfigManager.getMessage("send_success"));
                return true;
            }
            if (args[0].equalsIgnoreCase("sendOnline")) {
                if (sender instanceof Player p && !p.hasPermission("dreamengine.mail.admin")) {
                    MessageUtil.sendWrongMsg(sender, "No permission");
                    return true;
                }
                if (args.length < 2) {
                    MessageUtil.sendWrongMsg(sender, "Usage: /" + label + " sendOnline <mail>");
                    return true;
                }
                DreamMailAPI.sendMailForOnline(args[1]);
                MessageUtil.sendMsg(sender, ConfigManager.getMessage("send_success"));
                return true;
            }
            if (args[0].equalsIgnoreCase("sendAll")) {
                if (sender instanceof Player p && !p.hasPermission("dreamengine.mail.admin")) {
                    MessageUtil.sendWrongMsg(sender, "No permission");
                    return true;
                }
                if (args.length < 2) {
                    MessageUtil.sendWrongMsg(sender, "Usage: /" + label + " sendAll <mail>");
                    return true;
                }
                // sendAll runs the offline send off the main thread, and the success message is
                // sent from that task only after sendMailForOffline returns.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        DreamMailAPI.sendMailForOffline(args[1]);
                        MessageUtil.sendMsg(sender, ConfigManager.getMessage("send_success"));
                    }
                }.runTaskAsynchronously(DreamEngine.getInstance());
                return true;
            }
            if (args[0].equalsIgnoreCase("reload")) {
                // Reload is gated by its own permission, separate from the admin permission used
                // by the send subcommands.
                if (sender instanceof Player p && !p.hasPermission("dreamengine.mail.reload")) {
                    MessageUtil.sendWrongMsg(sender, "No permission");
                    return true;
                }
                MailModule.reload();
                MessageUtil.sendMsg(sender, "Mail configuration reloaded");
                return true;
            }
        }
        // Unknown subcommands, and player-only arguments that matched nothing, return false so
        // Bukkit prints the usage.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Suggestions depend on how many arguments are typed so far; the list comes back empty,
        // never null, when nothing applies, such as with four or more arguments.
        if (args.length == 1) {
            // 先计算命令权限
            boolean admin = !(sender instanceof Player p) || p.hasPermission("dreamengine.mail.admin");
            boolean reload = !(sender instanceof Player p) || p.hasPermission("dreamengine.mail.reload");

            if (admin) {
                completions.add("send");
                completions.add("sendOnline");
                completions.add("sendAll");
            }
            if (reload) {
                completions.add("reload");
            }
        } else if (args.length == 2) {
            // For send, the second argument suggests only online player names, though the command
            // itself accepts any name.
            if (args[0].equalsIgnoreCase("send")) {
                if (!(sender instanceof Player p) || p.hasPermission("dreamengine.mail.admin")) {
                    for (final Player p : Bukkit.getOnlinePlayers()) {
                        completions.add(p.getName());
                    }
                }
            } else if (args[0].equalsIgnoreCase("sendOnline") || args[0].equalsIgnoreCase("sendAll")) {
                // The top-level keys under "Mails" are offered as mail names; if that section is
                // absent, nothing is suggested.
                if ((!(sender instanceof Player p) || p.hasPermission("dreamengine.mail.admin")) && ConfigManager.getConfig().isConfigurationSection("Mails")) {
                    completions.addAll(ConfigManager.getConfig().getConfigurationSection("Mails").getKeys(false));
                }
            }
        } else if (args.length == 3) {
            // The third argument of send is the mail key, suggested from the same config section.
            if (args[0].equalsIgnoreCase("send") && (!(sender instanceof Player p) || p.hasPermission("dreamengine.mail.admin")) && ConfigManager.getConfig().isConfigurationSection("Mails")) {
                completions.addAll(ConfigManager.getConfig().getConfigurationSection("Mails").getKeys(false));
            }
        }
        return completions;
    }

    /**
     * True when this player name opened a mailbox less than 3000 ms ago; a name never seen returns
     * false through the containsKey check.
     */
    private boolean checkFast(Player player) {
        if (!timeMap.containsKey(player.getName())) return false;
        return System.currentTimeMillis() - timeMap.get(player.getName()) < 3000;
    }
}

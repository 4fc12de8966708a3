/*
 * On each player join, schedules an asynchronous task that asks MailService for that player's
 * pending mails and, when at least one is found, sends the player a chat component that
 * ConfigManager builds from the count.
 */
package com.bralatia.dreamengine.mail.listener;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.mail.ConfigManager;
import com.bralatia.dreamengine.mail.MailService;
import com.bralatia.dreamengine.mail.model.Mail;

import java.util.List;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerListeners implements Listener {

    @EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent event) {
        // The lookup runs in a Bukkit async task, so the join handler returns without waiting on
        // getPendingMails, and the player is read from the event inside the task.
        new BukkitRunnable() {
            @Override
            public void run() {
                Player player = event.getPlayer();
                List<Mail> mails = MailService.getPendingMails(player.getUniqueId());
                int count = mails.size();
                if (count > 0) {
                    TextComponent mailMessage = ConfigManager.getMailMessage(count);
                    player.spigot().sendMessage(mailMessage);
                }
            }
        }.runTaskAsynchronously(DreamEngine.getInstance());
    }
}

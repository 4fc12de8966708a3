/*
 * Asks the BungeeCord proxy for this server's name once a player is online. Each join while the id
 * is still unfetched starts a repeating async task that sends a GetServer request every 10 ticks;
 * the task cancels itself once BungeeListener handles the reply and sets the module's fetched
 * flag.
 */
package com.bralatia.dreamengine.dreamserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class DreamServerPlayerListener implements Listener {
    private final JavaPlugin plugin;

    public DreamServerPlayerListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent e) {
        // Polling starts on join because plugin messages travel over a player's connection; each
        // join before the reply arrives starts a further task.
        if (!DreamServerModule.isServerIdFetched()) {
            startServerNameTask();
        }
    }

    public void startServerNameTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (DreamServerModule.isServerIdFetched()) {
                    this.cancel();
                } else {
                    initServerName();
                }
            }
        }.runTaskTimerAsynchronously(plugin, 1, 10);
    }

    private void initServerName() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        try {
            out.writeUTF("GetServer");
            out.flush();
            // The proxy answers on the same "BungeeCord" channel with a GetServer reply that
            // BungeeListener reads.
            Bukkit.getServer().sendPluginMessage(this.plugin, "BungeeCord", b.toByteArray());
        } catch (IOException ex) {
            plugin.getLogger().info("获取服务器名称异常");
        }
    }


}

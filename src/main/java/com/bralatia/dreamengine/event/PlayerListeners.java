/*
 * Passes each player quit, keyed by the player's UUID, to the platform manager held by the running
 * DreamEngine instance; it only fires once registered as a Bukkit listener.
 */
package com.bralatia.dreamengine.event;

import com.bralatia.dreamengine.DreamEngine;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListeners implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onPlayerQuitEvent(PlayerQuitEvent event) {
        // 当玩家退出时，通知平台管理器
        DreamEngine.getInstance().getPlatformManager().playerQuit(event.getPlayer().getUniqueId());
    }
}

/*
 * A custom Bukkit event carrying a player and the Platform chosen for them; both fields are set
 * once in the constructor and only read afterwards.
 */
package com.bralatia.dreamengine.event;

import com.bralatia.dreamengine.platform.Platform;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerPlatformInitializedEvent extends Event {

    private final Player player;
    private final Platform platform;

    public PlayerPlatformInitializedEvent(Player player, Platform platform) {
        this.player = player;
        this.platform = platform;
    }

    public Player getPlayer() {
        return player;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * Bukkit looks up handlers through one shared static HandlerList, which must be returned both
     * by getHandlers and by the static getHandlerList for listeners of this event to be found.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

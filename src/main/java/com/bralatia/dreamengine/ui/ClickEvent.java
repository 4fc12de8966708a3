/*
 * Immutable record of a menu click, holding the player, the clicked button's payload and, when
 * given, the inventory click type.
 */
package com.bralatia.dreamengine.ui;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class ClickEvent<T> {

    private final Player player;
    private final T payload;
    private final ClickType clickType;

    public ClickEvent(Player player, T payload) {
        // Used for form clicks, which carry no click type, so the click type stays null.
        this(player, payload, null);
    }

    public ClickEvent(Player player, T payload, ClickType clickType) {
        this.player = player;
        this.payload = payload;
        this.clickType = clickType;
    }

    public Player getPlayer() { return player; }

    public T getPayload() { return payload; }

    /**
     * Java 版鼠标点击类型，基岩版为 null
     */
    public ClickType getClickType() { return clickType; }
}

/*
 * Replaces a chest that a non-Java player opens with a configured form menu. This happens when the
 * chest's view title matches a menu's override title: the normal open is cancelled and
 * MenuRenderer shows the menu instead.
 */
package com.bralatia.dreamengine.menu;

import com.bralatia.dreamengine.api.PlatformAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;

public class ChestOverrideListener implements Listener {
    private final MenuManager menuManager;
    public ChestOverrideListener(MenuManager manager) { this.menuManager = manager; }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent e) {
        if (!(e.getPlayer() instanceof Player p)) return;
        if (PlatformAPI.isJavaPlayer(p)) return; // Java 平台跳过
        if (e.getInventory().getType() != InventoryType.CHEST) return;
        String title = e.getView().getTitle();
        MenuConfig cfg = menuManager.getOverrideMenu(title);
        // A menu with no form elements leaves the chest to open normally, so button-only menus
        // never take over a chest.
        if (cfg == null || cfg.getElements() == null || cfg.getElements().isEmpty()) return;
        e.setCancelled(true);
        MenuRenderer.open(p, cfg);
    }
}

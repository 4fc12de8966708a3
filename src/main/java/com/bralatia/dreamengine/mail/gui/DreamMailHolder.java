/*
 * Marker holder letting listeners recognise mailbox inventories by type; nothing here sets its
 * inventory field.
 */
package com.bralatia.dreamengine.mail.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DreamMailHolder implements InventoryHolder {

    private Inventory inventory;

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}

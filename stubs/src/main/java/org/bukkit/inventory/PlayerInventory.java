// Stand-in for Bukkit's PlayerInventory: 36 storage slots
package org.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    /**
     * Lacks Bukkit's armour and off-hand slots.
     */
    public PlayerInventory(Player owner) { super(owner, 36, "Inventory", InventoryType.PLAYER); }

    public ItemStack[] getStorageContents() { return getContents(); }
}

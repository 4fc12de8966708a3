// Stand-in for Bukkit's HumanEntity
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.inventory.*;

public interface HumanEntity {
    String getName();
    UUID getUniqueId();
    PlayerInventory getInventory();
    InventoryView getOpenInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
}

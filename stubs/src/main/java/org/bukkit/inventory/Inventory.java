// Stand-in for Bukkit's Inventory: a slot array, equal by identity
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;

/**
 * A concrete class with a public constructor here; Bukkit's Inventory is an interface whose
 * instances come from the server.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final InventoryType type;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title, InventoryType type) {
        if (size <= 0 || size > 54 || (type == InventoryType.CHEST && size % 9 != 0)) {
            throw new IllegalArgumentException("Chest size must be a multiple of 9 between 9 and 54, got " + size);
        }
        this.holder = holder;
        this.title = title;
        this.type = type;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public InventoryType getType() { return type; }
    public int getSize() { return items.length; }
    String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item == null ? null : item.clone(); }
    public ItemStack[] getContents() { return items.clone(); }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Too many items: " + contents.length);
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null || items[i].getType().isAir()) return i;
        return -1;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack it = add[i];
            int n = it.getAmount(), max = it.getMaxStackSize();
            for (int s = 0; s < items.length && n > 0; s++) {
                if (items[s] != null && items[s].isSimilar(it) && items[s].getAmount() < max) {
                    int k = Math.min(n, max - items[s].getAmount());
                    items[s].setAmount(items[s].getAmount() + k);
                    n -= k;
                }
            }
            for (int s; n > 0 && (s = firstEmpty()) >= 0; n -= items[s].getAmount()) {
                items[s] = it.clone();
                items[s].setAmount(Math.min(n, max));
            }
            if (n > 0) {
                ItemStack rest = it.clone();
                rest.setAmount(n);
                left.put(i, rest);
            }
        }
        return left;
    }
}

// Stand-in for Bukkit's ItemMeta: name, lore, flags, persistent data
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.*;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A concrete class here; Bukkit's ItemMeta is an interface whose instances come from the item
 * factory or an ItemStack.
 */
public class ItemMeta implements Serializable {
    private String name;
    private ArrayList<String> lore;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer data = new PersistentDataContainer();

    public boolean hasDisplayName() { return name != null; }
    public String getDisplayName() { return name == null ? "" : name; }
    public void setDisplayName(String name) { this.name = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public void addItemFlags(ItemFlag... f) { Collections.addAll(flags, f); }
    public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        ItemMeta m = new ItemMeta();
        m.name = name;
        m.setLore(lore);
        m.flags = EnumSet.copyOf(flags);
        m.data = data.copy();
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(name, m.name) && Objects.equals(lore, m.lore)
                && flags.equals(m.flags) && data.equals(m.data);
    }

    @Override
    public int hashCode() { return Objects.hash(name, lore); }
}

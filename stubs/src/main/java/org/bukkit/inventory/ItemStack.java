// Stand-in for Bukkit's ItemStack: Java-serialisable; in YAML a map marked with "=="
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.*;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** a copy; null for AIR */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta == null ? new ItemMeta() : meta.clone(); }

    public boolean setItemMeta(ItemMeta m) {
        meta = m == null ? null : m.clone();
        return true;
    }

    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && Objects.equals(getItemMeta(), o.getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.meta = meta == null ? null : meta.clone();
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack i && i.amount == amount && isSimilar(i); }

    /**
     * The hash ignores meta, unlike Bukkit's.
     */
    @Override
    public int hashCode() { return type.hashCode() * 31 + amount; }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + "}"; }

    /**
     * Display name, lore and flags go in as top-level keys; Bukkit nests meta under its own key
     * and adds a data version.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("==", "org.bukkit.inventory.ItemStack");
        m.put("type", type.name());
        if (amount != 1) m.put("amount", amount);
        ItemMeta im = getItemMeta();
        if (im != null && im.hasDisplayName()) m.put("display-name", im.getDisplayName());
        if (im != null && im.hasLore()) m.put("lore", im.getLore());
        if (im != null && !im.getItemFlags().isEmpty()) m.put("flags", im.getItemFlags().stream().map(Enum::name).toList());
        return m;
    }

    public static ItemStack deserialize(Map<?, ?> m) {
        ItemStack it = new ItemStack(Material.valueOf(String.valueOf(m.get("type"))),
                m.get("amount") instanceof Number n ? n.intValue() : 1);
        ItemMeta im = it.getItemMeta();
        if (im == null) return it;
        if (m.get("display-name") != null) im.setDisplayName(m.get("display-name").toString());
        if (m.get("lore") instanceof List<?> l) im.setLore(l.stream().map(String::valueOf).toList());
        if (m.get("flags") instanceof List<?> l) l.forEach(f -> im.addItemFlags(ItemFlag.valueOf(f.toString())));
        it.setItemMeta(im);
        return it;
    }
}

/*
 * Builds a shop definition from one YAML file: fromConfig reads the icon, the visibility
 * conditions, the item entries and the decorative slots, then passes them to the private
 * constructor. The icon and the conditions are looked up at the top level first and then under a
 * "shop." prefix. The GUI layer reads the result through the getters: conditions decide whether
 * the shop is listed, items become buttons, and decorations fill fixed slots. Instances can only
 * come from fromConfig, so every shop has a built icon and non-null condition, item and decoration
 * lists.
 */
package com.bralatia.dreamengine.shop.model;

import com.bralatia.dreamengine.shop.condition.Condition;
import com.bralatia.dreamengine.shop.condition.ConditionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Shop configuration wrapper.
 */
public class Shop {
    private final String id;
    private final ItemStack icon;
    /**
     * All of these must pass for the shop to appear in the list menu; an empty list means the shop
     * is always listed.
     */
    private final List<Condition> conditions; // visibility conditions
    private final List<ShopItem> items;
    /** Optional menu decorations */
    private final List<MenuDecoration> decorations;

    private Shop(String id, ItemStack icon, List<Condition> conditions, List<ShopItem> items, List<MenuDecoration> decorations) {
        this.id = id;
        this.icon = icon;
        this.conditions = conditions;
        this.items = items;
        this.decorations = decorations;
    }

    /**
     * Load shop from YAML configuration.
     */
    public static Shop fromConfig(String id, YamlConfiguration cfg) {
        // Without an icon at either path, loading fails with IllegalArgumentException naming the
        // shop id, so a shop cannot exist without an icon.
        ConfigurationSection iconSec = cfg.getConfigurationSection("icon");
        if (iconSec == null) iconSec = cfg.getConfigurationSection("shop.icon");
        if (iconSec == null) throw new IllegalArgumentException("Missing icon section for shop " + id);
        // build icon
        Material mat = Material.valueOf(iconSec.getString("material"));
        // The amount defaults to 1 when absent.
        int amount = iconSec.getInt("amount", 1);
        ItemStack icon = new ItemStack(mat, amount);
        ItemMeta meta = icon.getItemMeta();
        if (meta != null) {
            // The display name falls back to the shop id, which GuiService later also uses as the
            // detail menu title.
            meta.setDisplayName(iconSec.getString("display-name", id));
            if (iconSec.isList("lore")) meta.setLore(iconSec.getStringList("lore"));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            icon.setItemMeta(meta);
        }
        // visibility conditions
        List<Condition> conds = ConditionFactory.parseList(cfg.getMapList("conditions"));
        // The "shop.conditions" fallback is read whenever the top-level list parses to nothing,
        // which includes the key being absent.
        if (conds.isEmpty()) {
            conds = ConditionFactory.parseList(cfg.getMapList("shop.conditions"));
        }

        // items list
        List<ShopItem> itemList = new ArrayList<>();
        // Items accept two shapes: a YAML list of maps, each carrying its own "key", such as
        // items: [{key: sword, ...}], or a section whose child names are the keys, such as items:
        // {sword: {...}}. In the list form, non-map entries and entries that ShopItem.fromMap
        // rejects with null are skipped.
        if (cfg.isList("items")) {
            for (Object o : cfg.getList("items")) {
                if (o instanceof Map<?,?> map) {
                    // The cast is unchecked; the map's keys are used as configuration paths, so
                    // they are expected to be strings.
                    ShopItem it = ShopItem.fromMap((Map<String, Object>) map);
                    if (it != null) itemList.add(it);
                }
            }
        } else {
            ConfigurationSection itemsSec = cfg.getConfigurationSection("items");
            if (itemsSec != null) {
                for (String key : itemsSec.getKeys(false)) {
                    // Each child name becomes the item key, and its subsection is parsed by
                    // ShopItem.fromConfig.
                    itemList.add(ShopItem.fromConfig(key, itemsSec.getConfigurationSection(key)));
                }
            }
        }

        // decorations parse
        List<MenuDecoration> decos = new ArrayList<>();
        // Decorations are read only from a top-level list; entries that are not maps are ignored.
        List<?> decoList = cfg.getList("decorations");
        if (decoList != null) {
            for (Object o : decoList) {
                if (o instanceof Map<?,?> map) {
                    // PAPER is the default, and an unrecognised material name keeps PAPER instead
                    // of failing the load; the name is upper-cased, so lower-case names from YAML
                    // match the enum.
                    Material m = Material.PAPER;
                    if (map.containsKey("material")) {
                        try { m = Material.valueOf(String.valueOf(map.get("material")).toUpperCase()); } catch (Exception ignored) {}
                    }
                    // "slot" and "slots" are merged: slot: 4 with slots: [0, 8] gives [4, 0, 8].
                    // Non-numeric entries are dropped, and with neither key the decoration is
                    // placed nowhere.
                    List<Integer> slots = new ArrayList<>();
                    Object slotObj = map.get("slot");
                    if (slotObj instanceof Number) slots.add(((Number) slotObj).intValue());
                    if (map.get("slots") instanceof List<?> sl) {
                        for (Object s : sl) if (s instanceof Number n) slots.add(n.intValue());
                    }
                    // The label defaults to a single space. Lore stays null when absent, which
                    // GuiService treats as no lore.
                    String label = map.containsKey("label") ? String.valueOf(map.get("label")) : " ";
                    List<String> lore = map.get("lore") instanceof List<?> ls ? ls.stream().map(String::valueOf).toList() : null;
                    decos.add(new MenuDecoration(m, slots, label, lore));
                }
            }
        }

        // The decoration list is never null, so callers can iterate it without a check.
        return new Shop(id, icon, conds, itemList, decos);
    }

    // getters
    public String getId() {return id;}
    public ItemStack getIcon() {return icon;}
    public List<Condition> getConditions() {return conditions;}
    public List<ShopItem> getItems() {return items;}
    public List<MenuDecoration> getDecorations() {return decorations;}

    /** Decorative item definition */
    public static class MenuDecoration {
        private final Material material;
        private final List<Integer> slots;
        private final String label;
        private final List<String> lore;
        public MenuDecoration(Material material, List<Integer> slots, String label, List<String> lore) {
            this.material = material;
            this.slots = slots;
            this.label = label;
            this.lore = lore;
        }
        public Material getMaterial() {return material;}
        public List<Integer> getSlots() {return slots;}
        public String getLabel() {return label;}
        public List<String> getLore() {return lore;}
    }
}

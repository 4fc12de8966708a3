/*
 * Describes one purchasable entry. fromConfig turns a configuration section into an icon whose
 * lore gets a generated price line, plus visibility and purchase condition lists, money and point
 * unit prices, a stackable flag, console command templates and an optional fixed slot. fromMap
 * adapts a list-style YAML entry by copying it into a fresh YamlConfiguration and delegating to
 * fromConfig, so both item shapes share one parser. GuiService filters and lays out items by these
 * values, and PurchaseService charges the prices and runs the commands.
 */
package com.bralatia.dreamengine.shop.model;

import com.bralatia.dreamengine.DreamEngine;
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
 * Item in a shop.
 */
public class ShopItem {
    /**
     * GuiService matches clicks by comparing this key, taking the first match, and PurchaseLogger
     * records it.
     */
    private final String key;
    private final ItemStack icon;
    private final List<Condition> visibleConditions;
    private final List<Condition> buyConditions;
    /**
     * Prices are per unit; a value of 0 means that currency is not charged.
     */
    private final long priceMoney;
    private final long pricePoint;
    /**
     * When true the buyer picks a quantity; when false a confirmation menu buys exactly one.
     */
    private final boolean stackable;
    private final List<String> commands;
    /**
     * -1 means GuiService places the item in the next automatic slot.
     */
    private final int slot;

    public ShopItem(String key, ItemStack icon, List<Condition> visibleConditions, List<Condition> buyConditions,
                    long priceMoney, long pricePoint, boolean stackable,
                    List<String> commands, int slot) {
        this.key = key;
        this.icon = icon;
        this.visibleConditions = visibleConditions;
        this.buyConditions = buyConditions;
        this.priceMoney = priceMoney;
        this.pricePoint = pricePoint;
        this.stackable = stackable;
        this.commands = commands;
        this.slot = slot;
    }

    /* =====  Factory helpers ===== */
    public static ShopItem fromMap(Map<String, Object> map) {
        // An entry without a string "key" yields null, and Shop.fromConfig skips it.
        Object keyObj = map.get("key");
        if (!(keyObj instanceof String)) return null;
        YamlConfiguration cfg = new YamlConfiguration();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            // The "key" entry itself is not copied, so it never shows up as configuration data.
            if (!"key".equals(e.getKey())) cfg.set(e.getKey(), e.getValue());
            // 嵌套的 map（icon、price 等）要成为配置节：set 只会把它存成原始值
            if (e.getValue() instanceof Map<?, ?> m) cfg.createSection(e.getKey(), m);
        }
        return fromConfig((String) keyObj, cfg);
    }

    public static ShopItem fromConfig(String key, ConfigurationSection sec) {
        // The icon section and its material are required; an unknown material name makes
        // Material.valueOf throw IllegalArgumentException, which propagates out of
        // Shop.fromConfig.
        ConfigurationSection iconSec = sec.getConfigurationSection("icon");
        Material mat = Material.valueOf(iconSec.getString("material"));
        int amount = iconSec.getInt("amount", 1);
        ItemStack icon = new ItemStack(mat, amount);
        ItemMeta meta = icon.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(iconSec.getString("display-name", key));
            List<String> lore = new ArrayList<>();
            if (iconSec.isList("lore")) lore.addAll(iconSec.getStringList("lore"));
            // The prices are read here for the lore text and read again below for the fields.
            long money = sec.getLong("price.money", 0);
            long point = sec.getLong("price.point", 0);
            // Example: money 100 and point 5 give a line with "100", the money display name, " &
            // ", "5" and the point display name. Currency names come from the plugin config, with
            // built-in defaults. With both prices at 0 only the prefix remains. The line is
            // appended after any configured lore.
            StringBuilder priceLine = new StringBuilder("§e价格: ");
            if (money > 0) {
                priceLine.append(money).append(' ').append(
                        DreamEngine.getInstance().getConfig().getString("currency.money.display-name", "金币"));
            }
            if (point > 0) {
                if (money > 0) priceLine.append(" & ");
                priceLine.append(point).append(' ').append(
                        DreamEngine.getInstance().getConfig().getString("currency.point.display-name", "点券"));
            }
            lore.add(priceLine.toString());
            meta.setLore(lore);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            icon.setItemMeta(meta);
        }
        // Missing lists parse to empty, so the item is always visible and always buyable.
        List<Condition> visible = ConditionFactory.parseList(sec.getMapList("visible.conditions"));
        List<Condition> buy = ConditionFactory.parseList(sec.getMapList("purchasable.conditions"));
        long money = sec.getLong("price.money", 0);
        long point = sec.getLong("price.point", 0);
        // Items are stackable unless configured otherwise.
        boolean stackable = sec.getBoolean("stackable", true);
        // An absent "commands" key gives an empty list, so a purchase charges the player but runs
        // nothing.
        List<String> cmds = sec.getStringList("commands");
        int slot = sec.getInt("slot", -1);
        return new ShopItem(key, icon, visible, buy, money, point, stackable, cmds, slot);
    }

    /* ===== getters ===== */
    public String getKey() {return key;}
    public ItemStack getIcon() {return icon;}
    public List<Condition> getVisibleConditions() {return visibleConditions;}
    public List<Condition> getBuyConditions() {return buyConditions;}
    public long getPriceMoney() {return priceMoney;}
    public long getPricePoint() {return pricePoint;}
    public boolean isStackable() {return stackable;}
    public List<String> getCommands() {return commands;}
    public int getSlot() {return slot;}
}

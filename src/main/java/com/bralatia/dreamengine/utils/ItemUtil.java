/*
 * Builds, inspects and converts Bukkit ItemStacks. A Builder wraps one new stack and the meta
 * taken from it, applies edits to that meta, and writes it back in build; createItem chains these
 * steps. The read helpers first check isValidItem, so null or AIR input gives null or false. Two
 * string forms exist: YAML text under the key "item" (itemToString/getItemByString) and Base64 of
 * a Bukkit object stream (serialize/deserialize). A string must go back through the method that
 * matches the one that made it, and failures are logged through the DreamEngine instance logger.
 */
package com.bralatia.dreamengine.utils;

import com.bralatia.dreamengine.DreamEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Bukkit 物品工具类
 * 适用于 Bukkit API，包含常用的 ItemStack 构建、判断与序列化操作。
 */
public class ItemUtil {


    /**
     * 获取一个链式构建器
     *
     * @param material 物品类型
     * @return Builder 实例
     */
    public static Builder builder(Material material) {
        // Each call gives a new builder around a new stack, so builders never share items.
        return new Builder(material);
    }

    /**
     * 物品构建器
     */
    public static class Builder {
        private final ItemStack item;
        /**
         * Kept separately from the item, so changes made by name, lore and meta only reach the
         * stack when build passes them back through setItemMeta.
         */
        private final ItemMeta meta;

        private Builder(Material material) {
            this.item = new ItemStack(material);
            // When getItemMeta gives null, every meta edit below is skipped without error and
            // build returns the bare stack.
            this.meta = item.getItemMeta();
        }

        public Builder amount(int amount) {
            // The amount goes straight onto the stack, not the meta, so it applies at once and
            // does not wait for build.
            item.setAmount(amount);
            return this;
        }

        public Builder name(String name) {
            if (meta != null) meta.setDisplayName(name);
            return this;
        }

        public Builder lore(String... lore) {
            // Each call replaces any earlier lore; calling it with no arguments sets an empty list
            // rather than clearing the lore.
            if (meta != null) meta.setLore(Arrays.asList(lore));
            return this;
        }

        public Builder meta(Consumer<ItemMeta> consumer) {
            // The consumer edits the same held meta, so its changes are saved by build like the
            // others; it is not called at all when meta is null.
            if (meta != null) consumer.accept(meta);
            return this;
        }

        public ItemStack build() {
            // Returns the same stack object on every call, so calling build twice does not give
            // two separate items.
            if (meta != null) item.setItemMeta(meta);
            return item;
        }
    }

    /**
     * 快速创建物品的方法（简化写法）
     *
     * @param material 物品类型
     * @param name     名称
     * @param lore     lore 行
     * @return 构建好的物品，类型为空或 AIR 时返回 null
     */
    public static ItemStack createItem(Material material, String name, String... lore) {
        // Rejects null and AIR before building, so callers get null instead of an empty stack.
        if (material == null || material == Material.AIR) return null;
        return builder(material).name(name).lore(lore).build();
    }

    /**
     * 获取物品名称，如果没有则返回 null
     */
    public static String getItemName(ItemStack item) {
        if (!isValidItem(item)) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            return meta.getDisplayName();
        }
        return null;
    }

    /**
     * 获取物品 lore，如果没有则返回 null
     */
    public static List<String> getItemLore(ItemStack item) {
        if (!isValidItem(item)) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasLore()) {
            return meta.getLore();
        }
        return null;
    }

    /**
     * 判断物品是不是有效物品（不是 null，不是 AIR 类型）
     */
    public static boolean isValidItem(ItemStack item) {
        return item != null && item.getType() != Material.AIR;
    }

    /**
     * 判断物品是否有 lore 且包含指定内容
     */
    public static boolean hasLore(ItemStack item, String match) {
        if (!isValidItem(item) || match == null) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasLore()) {
            // Substring match on each line, e.g. match "Rare" hits the line "§6Rare Sword"; null
            // lines are skipped.
            for (String lore : meta.getLore()) {
                if (lore != null && lore.contains(match)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将 ItemStack 序列化为字符串
     */
    public static String itemToString(ItemStack itemStack) {
        if (!isValidItem(itemStack)) {
            return null;
        }
        FileConfiguration item = new YamlConfiguration();
        // Bukkit stores the stack as a configuration section under "item", and getItemByString
        // reads back that same key.
        item.set("item", itemStack);
        return item.saveToString();
    }

    /**
     * 将字符串反序列化为 ItemStack
     */
    public static ItemStack getItemByString(String itemString) {
        if (itemString == null || itemString.isEmpty()) {
            // Unlike deserialize, empty or null input gives an AIR stack, never null.
            return new ItemStack(Material.AIR);
        }
        FileConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(itemString);
            // Valid YAML without an "item" entry also falls back to AIR.
            return config.getItemStack("item", new ItemStack(Material.AIR));
        } catch (InvalidConfigurationException e) {
            DreamEngine.getInstance().getLogger().severe("Item deserialization failed: " + e.getMessage());
            return new ItemStack(Material.AIR);
        }
    }

    /**
     * 将 ItemStack序列化为字符串
     * @param item 物品
     * @return 序列化后的 Base64 字符串，失败时返回 null
     */
    public static String serialize(ItemStack item) {
        try (ByteArrayOutputStream base = new ByteArrayOutputStream();
             BukkitObjectOutputStream oos = new BukkitObjectOutputStream(base)) {
            // Unlike itemToString, there is no validity check, so null or AIR is written as given.
            oos.writeObject(item);
            return Base64.getEncoder().encodeToString(base.toByteArray());
        } catch (IOException e) {
            DreamEngine.getInstance().getLogger().severe("Item serialize failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 将字符串反序列化为 ItemStack
     * @param data 序列化后的 Base64 物品字符串
     * @return 反序列化后的物品
     */
    public static ItemStack deserialize(String data) {
        if (data == null) {
            return null;
        }

        // Malformed Base64 makes decode throw IllegalArgumentException, which is outside the catch
        // below and reaches the caller.
        byte[] bytes = Base64.getDecoder().decode(data);
        try (BukkitObjectInputStream ois = new BukkitObjectInputStream(new ByteArrayInputStream(bytes))) {
            // A stream holding something other than an ItemStack fails the cast with
            // ClassCastException, which is not caught here.
            return (ItemStack) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            DreamEngine.getInstance().getLogger().severe("Item deserialize failed: " + e.getMessage());
            return null;
        }
    }
}

/*
 * Keeps an in-memory map from shop ID to shop, rebuilt by loadShops from the .yml files in the
 * shops folder of the data directory. getShop and getShops only read that map, so they see nothing
 * until loadShops has run.
 */
package com.bralatia.dreamengine.shop.manager;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.shop.model.Shop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * 商店管理：从 数据目录/shops/*.yml 读取商店，文件名即商店 ID
 */
public class ShopManager {

    private final DreamEngine plugin;
    private final Map<String, Shop> shops = new HashMap<>();

    public ShopManager(DreamEngine plugin) {
        this.plugin = plugin;
    }

    public void loadShops() {
        shops.clear();
        // listFiles returns null when the folder is missing or cannot be read, and the map then
        // stays empty after the clear above.
        File[] files = new File(plugin.getDataFolder(), "shops").listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return;
        for (File file : files) {
            // The ID is the file name minus .yml, so weapons.yml becomes weapons; a file that
            // fails is logged and skipped while the others still load.
            String id = file.getName().substring(0, file.getName().length() - ".yml".length());
            try {
                shops.put(id, Shop.fromConfig(id, YamlConfiguration.loadConfiguration(file)));
            } catch (Exception e) {
                plugin.getLogger().warning("加载商店 " + id + " 失败: " + e.getMessage());
            }
        }
        plugin.getLogger().info("已加载 " + shops.size() + " 个商店");
    }

    public Map<String, Shop> getShops() {
        return shops;
    }

    public Shop getShop(String id) {
        return shops.get(id);
    }
}

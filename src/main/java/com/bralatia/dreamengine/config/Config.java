/*
 * Loads database and shop settings into static fields that other code reads directly. Construction
 * writes the default config.yml if needed, then loadConfig reads MySQL and Redis settings from
 * config.yml and the shop log flag from shop.yml. Calling loadConfig again refreshes the same
 * static fields in place.
 */
package com.bralatia.dreamengine.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Config {

    /**
     * Fields are only populated once a Config has been constructed; before that, booleans are
     * false, ints 0 and strings null.
     */
    public static boolean mysqlEnabled;
    public static String mysqlAddress;
    public static String mysqlUser;
    public static String mysqlPassword;

    public static boolean redisEnabled;
    public static String redisHost;
    public static int redisPort;
    public static int redisDb;
    public static String redisPass;

    public static boolean shopLog;

    public Config(Plugin plugin) {
        // 确保默认 config.yml 已存在
        plugin.saveDefaultConfig();
        loadConfig(plugin);
    }

    /**
     * Missing keys fall back to Bukkit defaults: getString gives null, getBoolean false and getInt
     * 0.
     */
    public void loadConfig(Plugin plugin) {
        // 加载 config.yml
        FileConfiguration config = plugin.getConfig();

        // 如果 shop.yml 不存在则复制默认资源
        File shopFile = new File(plugin.getDataFolder(), "shop.yml");
        // The bundled shop.yml is copied only when absent, so a user's edited file is never
        // replaced.
        if (!shopFile.exists()) {
            plugin.saveResource("shop.yml",false);
        }
        YamlConfiguration shopCfg = YamlConfiguration.loadConfiguration(shopFile);

        // MySQL
        mysqlEnabled = config.getBoolean("DataBase.mysql.enable");
        mysqlAddress = config.getString("DataBase.mysql.address");
        mysqlUser = config.getString("DataBase.mysql.user");
        mysqlPassword = config.getString("DataBase.mysql.password");

        // Redis
        redisEnabled = config.getBoolean("DataBase.redis.enable");
        redisHost = config.getString("DataBase.redis.host");
        // A missing port reads as 0 rather than a Redis default.
        redisPort = config.getInt("DataBase.redis.port");
        redisDb = config.getInt("DataBase.redis.db");
        redisPass = config.getString("DataBase.redis.pass");

        // 商店日志
        shopLog = shopCfg.getBoolean("log", false);
    }
}

/*
 * Sets up the cross-server features in a fixed order. The config manager is created first because
 * the incoming BungeeCord listener is built around it. The plugin channels, the player listener
 * and the cluster player cache follow, and the PlaceholderAPI expansion is added only when that
 * plugin is loaded. All state lives in static fields, so init must run before getConfigManager
 * returns anything but null.
 */
package com.bralatia.dreamengine.dreamserver;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * DreamServer 模块：服务器标识、BungeeCord 通信、集群玩家缓存与占位符
 */
public class DreamServerModule {

    private static ConfigManager configManager;
    /**
     * Volatile so a value written through setServerIdFetched on one thread is seen by any thread
     * that polls isServerIdFetched.
     */
    private static volatile boolean serverIdFetched;

    public static void init(JavaPlugin plugin) {
        configManager = new ConfigManager(plugin);
        // server.yml 已有 ServerId 时无需再向 BungeeCord 询问
        String serverId = configManager.getServerId();
        serverIdFetched = serverId != null && !serverId.isEmpty();

        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, "BungeeCord");
        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, "BungeeCord", new BungeeListener(configManager));
        Bukkit.getPluginManager().registerEvents(new DreamServerPlayerListener(plugin), plugin);

        ClusterPlayerCache.init(plugin);

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new DreamServerExpansion().register();
        }
    }

    public static void shutdown() {
        ClusterPlayerCache.shutdown();
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static boolean isServerIdFetched() {
        return serverIdFetched;
    }

    public static void setServerIdFetched(boolean fetched) {
        serverIdFetched = fetched;
    }
}

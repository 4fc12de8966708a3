/*
 * Loads server.yml, which holds this server's id, its cluster id, a map of server ids to display
 * names and named groups of server ids, and answers lookups against them. Getters for ids and
 * names turn '&' into '§' color codes. setServerId, called once the proxy reports the name,
 * updates the in-memory id and display name and writes the id back to server.yml.
 */
package com.bralatia.dreamengine.dreamserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {
    private final JavaPlugin plugin;
    private FileConfiguration serverConfig;
    private File serverFile;
    private String serverId;
    private String clusterId;
    private String serverName;
    private final Map<String, String> serverNameMap = new HashMap<>();
    private final Map<String, List<String>> serverGroupMap = new HashMap<>();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public String getServerId() {
        // For example, a stored id "&alobby" is returned as "§alobby"; the raw value is kept
        // internally.
        return serverId == null ? null : serverId.replaceAll("&","§");
    }

    public String getClusterId() {
        return clusterId == null ? null : clusterId.replaceAll("&", "§");
    }

    public String getServerName() {
        return serverName == null ? null : serverName.replaceAll("&", "§");
    }

    public String getServerName(String serverId) {
        if (serverNameMap.containsKey(serverId)) {
            return serverNameMap.get(serverId).replaceAll("&", "§");
        } else {
            // Servers without a display name entry are shown by their id, unchanged.
            return serverId;
        }
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
        // The display name is looked up under the raw id reported by the proxy, without color
        // conversion.
        this.serverName = serverNameMap.getOrDefault(serverId, serverId);
        serverConfig.set("ServerId", serverId);
        try {
            serverConfig.save(serverFile);
        } catch (Exception e) {
            // A failed save is only logged; the new id still applies in memory until restart.
            plugin.getLogger().warning("Failed to save server.yml");
        }
    }

    public List<String> getServersByGroup(String groupName) {
        // An unknown group gives a new empty list rather than null.
        return serverGroupMap.getOrDefault(groupName, new ArrayList<>());
    }

    public Set<String> getGroupNames() {
        // The key set is backed by the map, so it reflects later loads.
        return serverGroupMap.keySet();
    }

    /**
     * 获取某个子服所在的所有服务器组
     * @param serverId 子服ID
     * @return 所属组名列表（没有则返回空列表）
     */
    public List<String> getGroupsOfServer(String serverId) {
        // A server listed in several groups returns each of those group names; the result is
        // unmodifiable.
        return serverGroupMap.entrySet().stream()
                .filter(e -> e.getValue().contains(serverId))
                .map(Map.Entry::getKey)
                .toList();
    }

    /**
     * 获取当前子服（本服）所在的服务器组
     * @return 所属组名列表
     */
    public List<String> getGroupsOfCurrentServer() {
        return getGroupsOfServer(this.serverId);
    }

    /**
     * 判断某个子服是否在指定组里
     * @param serverId 子服ID
     * @param groupName 服务器组名
     * @return 是否在该组内
     */
    public boolean isServerInGroup(String serverId, String groupName) {
        List<String> list = serverGroupMap.get(groupName);
        return list != null && list.contains(serverId);
    }


    /**
     * The maps are never cleared, so a repeat call merges new entries into those from earlier
     * loads.
     */
    public void loadConfig() {
        plugin.saveDefaultConfig();

        serverFile = new File(plugin.getDataFolder(), "server.yml");
        if (!serverFile.exists()) {
            // The overwrite flag only matters here because the copy runs only when the file is
            // absent.
            plugin.saveResource("server.yml", true);
        }
        serverConfig = YamlConfiguration.loadConfiguration(serverFile);

        serverId = serverConfig.getString("ServerId");
        clusterId = serverConfig.getString("ClusterId");
        if (serverConfig.getConfigurationSection("ServerName") != null) {
            // Values are stored with toString, so a display name written as a number in YAML still
            // becomes a string.
            serverNameMap.putAll(serverConfig.getConfigurationSection("ServerName").getValues(false)
                    .entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().toString())));
        }

        String name = serverNameMap.get(serverId);
        serverName = name == null ? serverId : name;

        if (serverConfig.getConfigurationSection("ServerGroup") != null) {
            serverConfig.getConfigurationSection("ServerGroup").getKeys(false).forEach(group -> {
                // Each group key maps to a YAML list of server ids; a group whose value is not a
                // list becomes an empty list.
                List<String> servers = serverConfig.getStringList("ServerGroup." + group);
                serverGroupMap.put(group, servers);
            });
        }
    }

}

package com.bralatia.dreamengine.api;

import com.bralatia.dreamengine.dreamserver.ClusterPlayerCache;
import com.bralatia.dreamengine.dreamserver.DreamServerModule;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * DreamServer API
 * <p>
 * 提供跨服务器相关API访问：
 * <ul>
 *   <li>获取当前服务器名称</li>
 *   <li>根据服务器ID获取服务器名称</li>
 *   <li>获取集群ID</li>
 *   <li>获取指定服务器组内的所有服务器</li>
 *   <li>获取所有服务器组名</li>
 * </ul>
 */
public class DreamServerAPI {

    // -------------------------------------------------------------------------
    // 服务器名称
    // -------------------------------------------------------------------------

    /**
     * 获取当前服务器的显示名称
     * @return 服务器显示名称
     */
    public static String getServerName() {
        // Every server and group lookup delegates to DreamServerModule's config manager, which
        // DreamEngine initialises during onEnable.
        return DreamServerModule.getConfigManager().getServerName();
    }

    /**
     * 根据服务器ID获取其显示名称
     * @param serverId 服务器ID
     * @return 服务器显示名称
     */
    public static String getServerName(String serverId) {
        return DreamServerModule.getConfigManager().getServerName(serverId);
    }

    /**
     * 获取当前服务器ID
     * @return 当前服务器ID
     */
    public static String getServerId() {
        return DreamServerModule.getConfigManager().getServerId();
    }

    /**
     * 获取当前服务器所属集群ID
     * @return 集群ID
     */
    public static String getClusterId() {
        return DreamServerModule.getConfigManager().getClusterId();
    }

    // -------------------------------------------------------------------------
    // 服务器组
    // -------------------------------------------------------------------------

    /**
     * 获取指定服务器组内的所有服务器ID列表
     * @param groupName 服务器组名
     * @return 该组内的服务器ID列表
     */
    public static List<String> getServersByGroup(String groupName) {
        return DreamServerModule.getConfigManager().getServersByGroup(groupName);
    }

    /**
     * 获取所有服务器组名
     * @return 所有服务器组名集合
     */
    public static Set<String> getGroupNames() {
        return DreamServerModule.getConfigManager().getGroupNames();
    }

    /**
     * 获取指定服务器所属的所有服务器组
     * @param serverId 服务器ID
     * @return 该服务器所属的所有组名列表
     */
    public static List<String> getGroupsOfServer(String serverId) {
        return DreamServerModule.getConfigManager().getGroupsOfServer(serverId);
    }

    /**
     * 获取当前服务器所属的所有服务器组
     * @return 当前服务器所属的所有组名列表
     */
    public static List<String> getGroupsOfCurrentServer() {
        return DreamServerModule.getConfigManager().getGroupsOfCurrentServer();
    }

    /**
     * 检查指定服务器是否属于某个服务器组
     * @param serverId 服务器ID
     * @param groupName 服务器组名
     * @return true如果该服务器在该组内
     */
    public static boolean isServerInGroup(String serverId, String groupName) {
        return DreamServerModule.getConfigManager().isServerInGroup(serverId, groupName);
    }

    // -------------------------------------------------------------------------
    // 集群玩家
    // -------------------------------------------------------------------------

    /**
     * 获取当前集群内所有玩家
     * @return 集群玩家集合
     */
    public static Set<String> getClusterPlayers() {
        // Cluster players are identified by name strings, not UUIDs. The values come from the
        // cross-server cache, not from this server's Bukkit player list.
        return ClusterPlayerCache.getClusterPlayers();
    }

    /**
     * 获取指定集群内所有玩家
     * @param clusterId 集群ID
     * @return 该集群内玩家集合
     */
    public static Set<String> getClusterPlayers(String clusterId) {
        return ClusterPlayerCache.getClusterPlayers(clusterId);
    }

    /**
     * 获取指定服务器内所有玩家
     * @param serverId 服务器ID
     * @return 该服务器内玩家集合
     */
    public static Set<String> getServerPlayers(String serverId) {
        return ClusterPlayerCache.getServerPlayers(serverId);
    }

    /**
     * 检查指定玩家是否在集群内（跨服玩家缓存）
     * @param playerName 玩家名
     * @return true如果该玩家在集群内
     */
    public static boolean isPlayerOnline(String playerName) {
        // Can be true for a player on another server in the cluster who is not on this server.
        return ClusterPlayerCache.isPlayerOnline(playerName);
    }

    /**
     * 获取指定玩家所在的服务器ID（基于跨服玩家缓存查询）
     * @param playerName 玩家名
     * @return 玩家所在服务器ID
     */
    public static String getPlayerServerId(String playerName) {
        return ClusterPlayerCache.getPlayerServerId(playerName);
    }

    /**
     * 将玩家传送到指定服务器（BungeeCord 插件消息）
     * @param player 要传送的玩家
     * @param targetServer 目标服务器ID
     * @return true 如果发送成功
     */
    public static boolean sendPlayerToServer(Player player, String targetServer) {
        // The BungeeCord payload is the UTF string "Connect" followed by the target server ID.
        // Each writeUTF writes a 2-byte length first, e.g. "lobby" becomes 2 + 5 bytes.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        try {
            out.writeUTF("Connect");
            out.writeUTF(targetServer);
        } catch (IOException e) {
            // Writing to a byte array does not do I/O. The realistic failure is writeUTF rejecting
            // a server ID longer than 65535 encoded bytes.
            DreamServerModule.getConfigManager().getPlugin().getLogger()
                    .warning("Failed to send player to server " + targetServer + ": " + e.getMessage());
            return false;
        }
        // Bukkit only accepts this if the "BungeeCord" outgoing channel is registered for the
        // plugin. True means the message was handed off, not that the proxy moved the player.
        player.sendPluginMessage(DreamServerModule.getConfigManager().getPlugin(),
                "BungeeCord", b.toByteArray());
        return true;
    }
}

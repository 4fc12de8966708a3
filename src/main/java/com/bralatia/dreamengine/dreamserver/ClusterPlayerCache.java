/*
 * Mirrors which players are online on which server of a cluster into Redis, so any server can
 * query cluster-wide presence. Three kinds of keys are kept: a set of names per server, a set of
 * names per cluster, and one string key per player holding that player's server id. init must run
 * once ConfigManager and Redis are ready; it wipes this server's leftover entries, records current
 * players and registers the join and quit handlers. A null serverKey marks the cache as disabled,
 * turning the add and remove operations into no-ops.
 */
package com.bralatia.dreamengine.dreamserver;

import com.bralatia.dreamengine.service.RedisManager;

import java.util.Collections;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import redis.clients.jedis.Jedis;

public class ClusterPlayerCache implements Listener {
    /**
     * All state is static; the registered listener instance only forwards events to the static
     * methods.
     */
    private static String clusterId;
    private static String serverId;
    private static String serverKey;
    private static String clusterKey;

    /**
     * 初始化（需 DreamServerModule / ConfigManager / RedisManager 已准备好）
     */
    public static void init(JavaPlugin plugin) {
        ConfigManager config = DreamServerModule.getConfigManager();

        // 1. 初始化 clusterId
        clusterId = config.getClusterId();
        if (clusterId == null || clusterId.isEmpty()) {
            // With no cluster configured, every server falls back to the shared cluster "default".
            clusterId = "default";
        }

        // 2. 初始化 serverId
        serverId = config.getServerId();
        if (serverId == null || serverId.isEmpty()) {
            plugin.getLogger().warning("ServerId is not configured, cluster player cache disabled.");
            return;
        }

        // 3. 确保 Redis 已初始化
        if (!RedisManager.isInitialized()) {
            plugin.getLogger().warning("Redis 未初始化，集群玩家缓存模块已禁用。");
            return;
        }

        // 4. 构造 key
        serverKey = buildServerKey(serverId);
        clusterKey = buildClusterKey(clusterId);

        // 5. 清理本服残留的旧数据
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            // Names left from an earlier run of this server are removed from the cluster set and
            // their player keys deleted, so players who left while it was down do not stay listed.
            Set<String> oldPlayers = jedis.smembers(serverKey);
            if (!oldPlayers.isEmpty()) {
                jedis.srem(clusterKey, oldPlayers.toArray(new String[0]));
                for (String p : oldPlayers) {
                    jedis.del(buildPlayerKey(p));
                }
            }
            jedis.del(serverKey);
        } catch (Exception e) {
            plugin.getLogger().warning("连接 Redis 失败，集群玩家缓存模块已禁用: " + e.getMessage());
            // Clearing serverKey keeps the cache disabled, so later joins and quits do not touch
            // Redis.
            serverKey = null;
            return;
        }

        // 6. 初始化时缓存当前在线玩家
        Bukkit.getOnlinePlayers().forEach(onlinePlayer -> addPlayer(onlinePlayer.getName()));

        // 7. 注册事件监听
        Bukkit.getPluginManager().registerEvents(new ClusterPlayerCache(), plugin);
    }

    /**
     * 禁用时调用，清理本服数据
     */
    public static void shutdown() {
        // Does nothing if init never completed; Redis errors here are not caught and reach the
        // caller.
        if (serverKey == null || !RedisManager.isInitialized()) return;
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            Set<String> players = jedis.smembers(serverKey);
            if (!players.isEmpty()) {
                jedis.srem(clusterKey, players.toArray(new String[0]));
                for (String p : players) {
                    jedis.del(buildPlayerKey(p));
                }
            }
            jedis.del(serverKey);
        }
    }

    /**
     * 玩家加入事件
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        addPlayer(event.getPlayer().getName());
    }

    /**
     * 玩家退出事件
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        removePlayer(event.getPlayer().getName());
    }

    // ==================== key 构造工具 ====================

    private static String buildServerKey(String sid) {
        // The cluster part always comes from the current clusterId, so a server id is only looked
        // up inside this server's own cluster.
        return "dreamengine:cluster:" + clusterId + ":server:" + sid;
    }

    private static String buildClusterKey(String cid) {
        return "dreamengine:cluster:" + cid + ":players";
    }

    private static String buildPlayerKeyPrefix(String cid) {
        return "dreamengine:cluster:" + cid + ":player:";
    }

    private static String buildPlayerKey(String name) {
        return buildPlayerKeyPrefix(clusterId) + name;
    }

    // ==================== 核心操作 ====================

    private static void addPlayer(String name) {
        if (serverKey == null) return;
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            jedis.sadd(serverKey, name);
            jedis.sadd(clusterKey, name);
            // The player key is overwritten on each join, so it holds the server the player joined
            // most recently.
            jedis.set(buildPlayerKey(name), serverId);
        }
    }

    private static void removePlayer(String name) {
        if (serverKey == null) return;
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            jedis.srem(serverKey, name);
            jedis.srem(clusterKey, name);
            // A player moving between servers may have the quit on the old server processed after
            // the join on the new one, which deletes the entries just added.
            jedis.del(buildPlayerKey(name));
        }
    }

    // ==================== 查询方法 ====================

    /** 获取某集群下的全部在线玩家 */
    public static Set<String> getClusterPlayers(String cid) {
        if (!RedisManager.isInitialized()) return Collections.emptySet();
        // A null or empty cluster id means this server's own cluster.
        String key = buildClusterKey(
                (cid == null || cid.isEmpty()) ? clusterId : cid
        );
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            return jedis.smembers(key);
        }
    }

    /** 获取当前集群下的全部在线玩家 */
    public static Set<String> getClusterPlayers() {
        return getClusterPlayers(null);
    }

    /** 获取某子服下的全部在线玩家 */
    public static Set<String> getServerPlayers(String sid) {
        if (!RedisManager.isInitialized()) return Collections.emptySet();
        String key = buildServerKey(sid);
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            return jedis.smembers(key);
        }
    }

    /** 判断玩家是否在线（集群范围内） */
    public static boolean isPlayerOnline(String name) {
        if (!RedisManager.isInitialized()) return false;
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            return jedis.sismember(buildClusterKey(clusterId), name);
        }
    }

    /** 获取玩家所在子服 ID */
    public static String getPlayerServerId(String name) {
        if (!RedisManager.isInitialized()) return null;
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            return jedis.get(buildPlayerKey(name));
        }
    }
}

/*
 * Two separate server runs. The first writes server.yml with cluster default and server lobby. It
 * checks that the plugin wrote its default data files, reloads menus and mail, confirms a valid
 * MySQL connection, and checks that Alice's join adds her to this server's Redis set. After stop
 * it expects no plugin instance, Redis no longer initialised, and both the server set and Alice's
 * player key deleted. The second run calls MessageUtil.disablePluginWithError through the server
 * scheduler and expects the plugin disabled, with the disable and error lines in the log.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralatia.dreamengine.service.MysqlManager;
import com.bralatia.dreamengine.service.RedisManager;
import com.bralatia.dreamengine.utils.MessageUtil;

import java.io.File;
import java.sql.Connection;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/** 从 jar 启动、写出数据文件、注册命令、连接 MySQL 与 Redis，stop 时关闭连接池并清理本服集群缓存 */
class StartStopTest {

    @Test
    void startsFromJarAndStopsCleanly() throws Exception {
        // server.yml is written before start so the plugin uses these ids. The Redis key names
        // checked below are built from default and lobby.
        StandIn s = new StandIn().file("server.yml", "ClusterId: default\nServerId: lobby\n").start();
        File data = new File(s.root, "plugins/DreamEngine");
        for (String f : new String[]{"config.yml", "shop.yml", "mail.yml", "server.yml", "menus/main.yml", "shops/example.yml"}) {
            assertTrue(new File(data, f).isFile(), f);
        }
        s.run("dreamengine menu reload");
        s.await("Reloaded 1 menus");
        s.run("dreammail reload");
        s.await("Mail configuration reloaded");

        try (Connection c = MysqlManager.getConnection()) {
            assertTrue(c.isValid(2));
        }
        s.run("join Alice");
        // The Redis key is built from the cluster and server ids in server.yml.
        String serverKey = "dreamengine:cluster:default:server:lobby";
        try (Jedis jedis = RedisManager.getPool().getResource()) {
            assertTrue(jedis.sismember(serverKey, "Alice"));
        }

        s.stop();
        assertNull(DreamEngine.getInstance());
        assertFalse(RedisManager.isInitialized());
        // A fresh connection to localhost:6379 is opened here because after stop RedisManager
        // reports it is no longer initialised, so its pool is not used. The two keys must be gone,
        // which shows stop cleared this server's cluster cache.
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            assertFalse(jedis.exists(serverKey));
            assertFalse(jedis.exists("dreamengine:cluster:default:player:Alice"));
        }
    }

    @Test
    void severeErrorDisablesThePlugin() throws Exception {
        StandIn s = new StandIn().start();
        Plugin plugin = Bukkit.getPluginManager().getPlugin("DreamEngine");
        // The assertions right after this rely on the call having finished. They read the plugin's
        // enabled flag and the log lines it produced.
        Bukkit.getScheduler().runAndWait(() -> MessageUtil.disablePluginWithError(plugin));
        assertFalse(plugin.isEnabled());
        assertTrue(s.output().contains("Disabling DreamEngine"));
        assertTrue(s.output().contains("本服遇到严重错误，请立刻联系管理员"));
        s.stop();
    }
}

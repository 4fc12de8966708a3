/*
 * Each test starts its own server from a server.yml naming cluster x7, two servers and two groups.
 * The first test checks that a missing ServerId is learned from the proxy once a player is online
 * and is written back to server.yml. The second seeds Redis with stale cluster data and follows
 * joins, quits and shutdown. The third runs with Redis and MySQL disabled.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.*;

import com.bralatia.dreamengine.api.DreamServerAPI;
import com.bralatia.dreamengine.dreamserver.DreamServerModule;

import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/** 向代理询问 ServerId 并写回 server.yml、名称与组、占位符、跨服传送；Redis 集群玩家缓存；无 Redis 时为空 */
class DreamServerTest {

    /**
     * Group main holds lobby and survival and pvp holds only survival; the names carry colour
     * codes that the placeholders print without.
     */
    static final String YML = "ClusterId: x7\nServerName:\n  lobby: '&a主城'\n  survival: '&2生存服'\n"
            + "ServerGroup:\n  main: [lobby, survival]\n  pvp: [survival]\n";
    /**
     * Prefix of every Redis key for cluster x7: a players set, a server:<id> set, and a
     * player:<name> string naming that player's server.
     */
    static final String K = "dreamengine:cluster:x7:";

    @Test
    void serverIdIsAskedOfProxyAndSaved() throws Exception {
        StandIn s = new StandIn().file("server.yml", YML).start();
        assertNull(DreamServerAPI.getServerId());
        s.run("join XAlice");
        // Polls up to 100 times at 20 ms, about two seconds, for the proxy's answer.
        for (int i = 0; i < 100 && !DreamServerModule.isServerIdFetched(); i++) Thread.sleep(20);
        assertEquals("lobby", DreamServerAPI.getServerId());
        assertTrue(Files.readString(s.root.toPath().resolve("plugins/DreamEngine/server.yml")).contains("ServerId: lobby"));

        s.run("join XBob");
        s.run("papi parse XAlice %dreamserver_name%/%dreamserver_id%/%dreamserver_grouponline_main%/%dreamserver_grouponline_pvp%");
        // Both players are on lobby, which is in main but not in pvp, so the group counts come out
        // as 2 and 0.
        s.await("主城/lobby/2/0");

        s.run("quit XBob");
        assertTrue(DreamServerAPI.sendPlayerToServer(Bukkit.getPlayerExact("XAlice"), "survival"));
        s.await("[XAlice] moved to server survival");
        s.stop();
    }

    @Test
    void clusterCacheFollowsJoinsAndQuits() throws Exception {
        try (Jedis j = new Jedis("localhost", 6379)) {
            // 上次运行残留：XGhost 在本服；XElse 在别的子服
            j.sadd(K + "server:lobby", "XGhost");
            j.sadd(K + "players", "XGhost", "XElse");
            j.set(K + "player:XGhost", "lobby");
            j.set(K + "player:XElse", "survival");
            StandIn s = new StandIn().file("server.yml", YML + "ServerId: lobby\n").start();
            assertTrue(DreamServerModule.isServerIdFetched());
            // At start the server drops leftover entries for its own ServerId but keeps a player
            // recorded on another server.
            assertFalse(j.exists(K + "player:XGhost"));
            assertEquals(Set.of("XElse"), j.smembers(K + "players"));

            s.run("join XAlice");
            s.run("join XBob");
            s.run("quit XBob");
            assertEquals(Set.of("XAlice"), DreamServerAPI.getServerPlayers("lobby"));
            assertEquals(Set.of("XAlice", "XElse"), DreamServerAPI.getClusterPlayers());
            assertTrue(DreamServerAPI.isPlayerOnline("XElse"));
            assertFalse(DreamServerAPI.isPlayerOnline("XBob"));
            assertEquals("lobby", DreamServerAPI.getPlayerServerId("XAlice"));
            assertEquals("survival", DreamServerAPI.getPlayerServerId("XElse"));
            assertNull(DreamServerAPI.getPlayerServerId("XBob"));

            // Stopping clears this server's set and its players' keys while the entry for the
            // other server survives, and the last line removes that entry by hand.
            s.stop();
            assertFalse(j.exists(K + "server:lobby"));
            assertFalse(j.exists(K + "player:XAlice"));
            assertEquals(Set.of("XElse"), j.smembers(K + "players"));
            j.del(K + "players", K + "player:XElse");
        }
    }

    @Test
    void withoutRedisCacheIsDisabledAndAnswersEmpty() throws Exception {
        StandIn s = new StandIn().file("server.yml", YML + "ServerId: lobby\n")
                .file("config.yml", "DataBase:\n  mysql:\n    enable: false\n  redis:\n    enable: false\n").start();
        assertTrue(s.output().contains("Redis 未初始化，集群玩家缓存模块已禁用。"));
        s.run("join XAlice");
        assertTrue(DreamServerAPI.getClusterPlayers().isEmpty());
        assertTrue(DreamServerAPI.getServerPlayers("lobby").isEmpty());
        assertFalse(DreamServerAPI.isPlayerOnline("XAlice"));
        assertNull(DreamServerAPI.getPlayerServerId("XAlice"));
        s.stop();
    }
}

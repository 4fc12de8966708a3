/*
 * Starts one server for the whole class and registers a listener that records each
 * PlayerPlatformInitializedEvent's platform under the player's name. The single test then checks
 * three things. A join reported with bedrock code 2 is expected to give ANDROID from every
 * PlatformAPI query and from the event. Quitting clears the stored platform, so the same player
 * counts as Java again. A plain join with no report also counts as Java and fires no event.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralatia.dreamengine.api.PlatformAPI;
import com.bralatia.dreamengine.event.PlayerPlatformInitializedEvent;
import com.bralatia.dreamengine.platform.Platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 网易客户端经 SpigotMaster 上报平台，PlatformAPI 回答并触发事件；退出即忘记；未上报为 Java 玩家 */
class PlatformTest {

    /**
     * Shared by every test in the class; it is started once in start and stopped once in stop.
     */
    static StandIn s;
    /**
     * The listener writes this on the server's thread while the test thread reads it, hence a
     * concurrent map. A player who never got the event maps to null.
     */
    static final Map<String, Platform> events = new ConcurrentHashMap<>();

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn().start();
        // DreamEngine.getInstance() is only usable as the listener's owner once the server has
        // started, so registration must follow start().
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PlayerPlatformInitializedEvent e) {
                events.put(e.getPlayer().getName(), e.getPlatform());
            }
        }, DreamEngine.getInstance());
    }

    @AfterAll
    static void stop() {
        s.stop();
    }

    static OfflinePlayer player(String name) {
        return Bukkit.getOfflinePlayer(name);
    }

    @Test
    void bedrockJoinIsRecordedQuitForgetsItAndNoReportIsJava() {
        s.run("join Bob bedrock 2");
        // SpigotMaster delivers the platform report in a scheduled task after the join, so the
        // test waits for the plugin's log line and then settles before asserting.
        s.await("玩家:Bob 平台:ANDROID");
        s.settle();
        OfflinePlayer bob = player("Bob");
        assertEquals(Platform.ANDROID, PlatformAPI.getPlatform(bob.getUniqueId()));
        assertTrue(PlatformAPI.isBedrockPlayer(bob.getUniqueId()));
        assertTrue(PlatformAPI.isAndroidPlayer(bob.getUniqueId()));
        assertEquals(Platform.ANDROID, events.get("Bob"));

        s.run("quit Bob");
        // Once Bob quits, getPlatform gives null and isJavaPlayer gives true: with no stored
        // platform, a player counts as Java.
        assertNull(PlatformAPI.getPlatform(bob.getUniqueId()));
        assertTrue(PlatformAPI.isJavaPlayer(bob.getUniqueId()));

        // This join carries no bedrock code, so SpigotMaster's onJoin returns before reporting.
        // The settle pause gives any stray event time to arrive before the null check.
        s.run("join Java");
        s.settle();
        assertTrue(PlatformAPI.isJavaPlayer(player("Java").getUniqueId()));
        assertNull(events.get("Java"));
    }
}

/*
 * Starts one server for all tests with a config whose MySQL URL carries a session variable. It
 * then checks the shared MySQL and Redis pools, the item builder and serializer, and the messaging
 * helpers by the text they print to player and console output.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.*;

import com.bralatia.dreamengine.service.MysqlManager;
import com.bralatia.dreamengine.service.RedisManager;
import com.bralatia.dreamengine.utils.ItemUtil;
import com.bralatia.dreamengine.utils.MessageUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.boss.BarColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/** 其他插件调用的连接池与工具（ItemUtil、MessageUtil、TimeUtil） */
class ApiTest {

    /**
     * Started once in start and stopped in stop, so every test in the class shares the same server
     * and players.
     */
    static StandIn s;

    @BeforeAll
    static void start() throws Exception {
        // 地址带参数：换库的连接也要保留它
        String config = Files.readString(Path.of("src/main/resources/config.yml")).replace("/dreamengine\n", "/dreamengine?sessionVariables=wait_timeout=1234\n");
        // The replace only matches a URL line ending in /dreamengine; if the resource file
        // differs, the config stays unchanged and the 1234 wait_timeout check below fails.
        s = new StandIn().file("config.yml", config).start();
    }

    @AfterAll
    static void stop() {
        s.stop();
    }

    @Test
    void sharedPoolsConnect() throws Exception {
        try (Connection c = MysqlManager.getConnection()) {
            assertEquals("dreamengine", c.getCatalog());
        }
        // Switching to information_schema must keep the URL parameter, which reading back 1234
        // from @@wait_timeout proves.
        try (Connection c = MysqlManager.getConnection("information_schema"); ResultSet r = c.createStatement().executeQuery("SELECT @@wait_timeout")) {
            assertEquals("information_schema", c.getCatalog());
            assertTrue(r.next());
            assertEquals(1234, r.getInt(1));
        }
        try (Connection c = MysqlManager.createNewConnection("jdbc:mysql://localhost:3306/dreamengine", "dreamengine", "dreamengine")) {
            assertTrue(c.isValid(2));
        }
        try (Jedis j = RedisManager.getPool().getResource(); Jedis k = RedisManager.getCustomRedisPool("localhost", 6379, null, 1).getResource()) {
            assertEquals("PONG", j.ping());
            assertEquals(1, k.getDB());
        }
    }

    @Test
    void itemsRoundTrip() {
        ItemStack item = ItemUtil.builder(Material.DIAMOND).amount(3).name("§b钻石").lore("a", "bc").build();
        // The lore lines are a and bc, so a true result for c shows that lore is matched by
        // contained text here.
        assertTrue(ItemUtil.hasLore(item, "c"));
        assertEquals(item, ItemUtil.deserialize(ItemUtil.serialize(item)));
    }

    @Test
    void messagesReachThePlayerAndConsole() {
        s.run("join XAlice");
        Player p = Bukkit.getPlayerExact("XAlice");
        MessageUtil.sendWarnMsg(p, "&e小心");
        MessageUtil.sendTitle(p, "&a大", "小", 1, 2, 1);
        MessageUtil.sendJsonMessage(p, "json");
        MessageUtil.notifyError(p, "失败");
        MessageUtil.sendBossBar(p, "&c血条", BarColor.RED, 1);
        MessageUtil.sendConsoleWarnMsg(DreamEngine.getInstance(), "控制台");
        // The boss bar is removed on its own after the short duration given, and the other calls
        // come before it, so their lines are checked only after this wait.
        s.await("[XAlice] boss bar removed: 血条");
        String out = s.output();
        // Colour codes are gone from the printed text, and the single notifyError call accounts
        // for three lines: a title, a chat line and an anvil sound.
        for (String line : new String[]{"[XAlice] [!] 小心", "[XAlice] title: 大 | 小", "[XAlice] json",
                "[XAlice] title: [!] | 失败", "[XAlice] [!] 失败", "[XAlice] sound: BLOCK_ANVIL_PLACE", "[DreamEngine] 控制台"}) {
            assertTrue(out.contains(line), line);
        }
    }
}

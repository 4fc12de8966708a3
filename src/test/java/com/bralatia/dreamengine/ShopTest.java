package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralatia.dreamengine.api.EconomyAPI;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** 商店列表、详情、购买（数量菜单 / 滑块 / 确认）、扣费与拒绝、指令展开、MySQL 日志、EconomyAPI */
class ShopTest {

    static StandIn s;
    /**
     * Every name a test joins; clearLog deletes their rows before and after, so logRows counts
     * only this run.
     */
    static final String[] PLAYERS = {"SAlice", "SBob", "SCarl", "SDan", "SEve", "SFay", "SHal"};

    /**
     * SBob fails the shop condition; secret needs shop.secret; locked can never be bought because
     * 1 > 2; only bread is stackable.
     */
    static final String FOOD = """
            icon: {material: BREAD, display-name: '§6食物商店', lore: ['给 %player_name%']}
            conditions:
              - {type: expression, expr: "'%player_name%' != 'SBob'"}
            items:
              - key: bread
                slot: 10
                icon: {material: BREAD, display-name: 面包, lore: [好吃]}
                price: {money: 10, point: 2}
                commands: ['papi parse %player% bread x%quantity% for %player%', 'papi parse %player% bread piece']
              - {key: cake, slot: 12, stackable: false, icon: {material: CAKE, display-name: 蛋糕}, price: {money: 50}, commands: ['papi parse %player% cake piece']}
              - {key: candy, slot: 13, stackable: false, icon: {material: COOKIE, display-name: 糖}, price: {point: 5}, commands: ['papi parse %player% candy piece']}
              - key: secret
                slot: 14
                visible: {conditions: [{type: permission, node: shop.secret}]}
                icon: {material: GOLD_INGOT, display-name: 秘密}
                commands: ['papi parse %player% secret']
              - key: locked
                slot: 16
                purchasable: {conditions: [{type: expression, expr: '1 > 2'}]}
                icon: {material: IRON_INGOT, display-name: 锁定}
                commands: ['papi parse %player% locked piece']
            decorations:
              - {slots: [0, 8], material: GRAY_STAINED_GLASS_PANE, label: '边框 %player_name%', lore: [装饰]}
            """;
    /**
     * Needs shop.vip, which an op has and a plain player lacks.
     */
    static final String VIP = """
            icon: {material: DIAMOND, display-name: 'VIP商店 %player_name%'}
            conditions: [{type: permission, node: shop.vip}]
            items: [{key: gem, slot: 4, icon: {material: DIAMOND, display-name: 宝石}, price: {money: 5}}]
            """;

    @BeforeAll
    static void start() throws Exception {
        // Currency names become Gold and Gems so the price lines match the assertions; the
        // quantity menu lore keeps its own labels.
        String config = Files.readString(Path.of("src/main/resources/config.yml")).replace("金币", "Gold").replace("点券", "Gems");
        // log: true makes every successful purchase write one MySQL row.
        s = new StandIn().file("config.yml", config).file("shop.yml", "log: true\n")
                .file("shops/food.yml", FOOD).file("shops/vip.yml", VIP).start();
        // Runs after start, because sql goes through the plugin's connection pool.
        clearLog();
    }

    @AfterAll
    static void stop() throws Exception {
        clearLog();
        s.stop();
    }

    static void clearLog() throws Exception {
        // The player column holds the offline-mode UUID as a string.
        for (String name : PLAYERS) StandIn.sql("DELETE FROM dreamengine_shop_log WHERE player = ?", StandInServer.offlineId(name).toString());
    }

    static int logRows(String name, String item, int qty) throws Exception {
        return StandIn.sql("SELECT COUNT(*) FROM dreamengine_shop_log WHERE player = ? AND shop_id = 'food' AND item_key = ? AND quantity = ?",
                StandInServer.offlineId(name).toString(), item, qty);
    }

    /**
     * Occurrences of text in out; -1 keeps trailing empty parts, e.g. "xaxa" split on "a" gives 3
     * parts, so 2. text is a regex, so avoid metacharacters.
     */
    static int count(String out, String text) {
        return out.split(text, -1).length - 1;
    }

    @Test
    void javaPlayerBrowsesAndBuysAStackThroughClicks() throws Exception {
        s.run("join SAlice");
        s.run("eco give SAlice 1000");
        s.run("points give SAlice 100");
        s.run("chat SAlice /dreamengine shop");
        // SAlice is not an op, so the VIP shop stays hidden.
        String out = s.await("[SAlice]   0: BREAD x1 \"食物商店\" lore: 给 SAlice");
        assertFalse(out.contains("VIP"));
        s.run("click SAlice 0");
        out = s.await("[SAlice] inventory \"食物商店\" (18 slots)");
        assertTrue(out.contains("[SAlice]   8: GRAY_STAINED_GLASS_PANE x1 \"边框 SAlice\" lore: 装饰"));
        assertTrue(out.contains("[SAlice]   10: BREAD x1 \"面包\" lore: 好吃 | 价格: 10 Gold & 2 Gems"));
        assertTrue(out.contains("[SAlice]   12: CAKE x1 \"蛋糕\" lore: 价格: 50 Gold"));
        // Without shop.secret the secret item in slot 14 is not shown.
        assertFalse(out.contains("  14: "), out);
        s.run("click SAlice 10");
        // Lore is quantity times unit price: 64 × 10 = 640 money, 64 × 2 = 128 points.
        out = s.await("[SAlice]   7: PAPER x1 \"×64\" lore: 金币: 640 | 点券: 128");
        assertTrue(out.contains("[SAlice]   3: PAPER x1 \"×16\" lore: 金币: 160 | 点券: 32"));
        s.run("click SAlice 3");
        out = s.await("[SAlice] 购买成功：面包 x16");
        // The first command runs once with %quantity% filled in; the second runs once per piece,
        // 16 times.
        assertEquals(1, count(out, "bread x16 for SAlice"));
        assertEquals(16, count(out, "bread piece"));
        s.run("balance SAlice");
        // 1000 − 16 × 10 = 840; points 100 − 16 × 2 = 68.
        s.await("SAlice balance: 840.0");
        s.run("points look SAlice");
        s.await("SAlice points: 68");
        assertEquals(1, logRows("SAlice", "bread", 16));
    }

    @Test
    void bedrockPlayerBuysTheSliderQuantity() throws Exception {
        // A Bedrock player gets forms instead of an inventory.
        s.run("join SCarl bedrock 2");
        s.run("eco give SCarl 100");
        s.run("points give SCarl 10");
        s.run("chat SCarl /dreamengine shop food");
        s.await("[SCarl]   [0] 面包");
        s.run("form SCarl 0");
        s.await("[SCarl]   [1] slider: 数量 1.0-64.0 step 1.0 (default 1.0)");
        s.run("form SCarl |3");
        s.await("[SCarl] 购买成功：面包 x3");
    }

    @Test
    void conditionsFilterTheListTheItemsAndOpening() {
        s.run("join SBob");
        s.run("chat SBob /dreamengine shop");
        // SBob fails the food expression and lacks shop.vip, so neither shop is listed.
        String out = s.await("[SBob] inventory \"梦幻商店列表\"");
        assertFalse(out.contains("食物商店") || out.contains("VIP"), out);
        s.run("chat SBob /dreamengine shop food");
        s.await("[SBob] 你无法打开此商店");
        // Op grants shop.vip but does not change the food shop's expression.
        s.run("op SBob");
        s.run("chat SBob /dreamengine shop");
        out = s.await("[SBob]   0: DIAMOND x1 \"VIP商店 SBob\"");
        assertFalse(out.contains("食物商店"));
        s.run("chat SBob /dreamengine shop nope");
        s.await("[SBob] 商店不存在");
        s.run("chat SBob /dreamengine shop vip nope");
        s.await("[SBob] 商品不存在");
        // Op is set before joining so SEve has shop.secret and sees the secret item.
        s.run("op SEve");
        s.run("join SEve");
        s.run("chat SEve /dreamengine shop food");
        s.await("[SEve]   14: GOLD_INGOT x1 \"秘密\"");
    }

    @Test
    void chargingConfirmingAndRefusals() throws Exception {
        s.run("join SDan");
        s.run("eco give SDan 60");
        s.run("chat SDan /dreamengine shop food");
        // Cake is not stackable, so a confirm menu opens: slot 5 cancels, slot 3 confirms.
        s.run("click SDan 12");
        s.await("[SDan]   5: RED_WOOL x1 \"取消\"");
        s.run("click SDan 5");
        // A cancel prints nothing to wait for, so settle and check no command ran.
        assertFalse(s.settle().contains("cake piece"));
        s.run("chat SDan /dreamengine shop food");
        s.run("click SDan 12");
        s.run("click SDan 3");
        assertEquals(1, count(s.await("[SDan] 购买成功：蛋糕"), "cake piece"));
        s.run("chat SDan /dreamengine shop food cake");
        // 60 − 50 leaves 10, short of a second cake; SDan has no points, so candy and bread are
        // refused. A refusal runs no command and writes no row.
        assertFalse(s.await("[SDan] 金币不足，共需 50").contains("cake piece"));
        s.run("chat SDan /dreamengine shop food candy");
        assertFalse(s.await("[SDan] 点券不足，共需 5").contains("candy piece"));
        s.run("chat SDan /dreamengine shop food bread");
        assertFalse(s.await("[SDan] 点券不足，共需 2").contains("bread piece"));
        s.run("chat SDan /dreamengine shop food locked");
        assertFalse(s.await("[SDan] 你不满足购买条件").contains("locked piece"));
        s.run("balance SDan");
        s.await("SDan balance: 10.0");
        assertEquals(1, logRows("SDan", "cake", 1));
        assertEquals(0, logRows("SDan", "candy", 1) + logRows("SDan", "locked", 1));
    }

    @Test
    void reloadNeedsPermissionAndConsoleIsRefused() {
        s.run("join SFay");
        s.run("chat SFay /dreamengine shop reload");
        s.await("[SFay] No permission");
        s.run("op SFay");
        s.run("chat SFay /dreamengine shop reload");
        // Two shops: food and vip.
        s.await("[SFay] Shop config reloaded, loaded 2 shops");
        // Sent from the console, which is not a player.
        s.run("dreamengine shop food");
        s.await("Player only");
    }

    @Test
    void economyApiTakesAndGives() {
        s.run("join SHal");
        Player p = Bukkit.getPlayerExact("SHal");
        assertTrue(EconomyAPI.giveMoney(p, 50));
        // Balance is 50, so taking 80 fails and changes nothing; 50 − 20 = 30 and 5 − 4 = 1
        // remain.
        assertFalse(EconomyAPI.takeMoney(p, 80));
        assertTrue(EconomyAPI.takeMoney(p, 20));
        assertTrue(EconomyAPI.givePoints(p, 5));
        assertTrue(EconomyAPI.takePoints(p, 4));
        s.run("balance SHal");
        s.await("SHal balance: 30.0");
        s.run("points look SHal");
        s.await("SHal points: 1");
    }
}

/*
 * Runs one server with the mail templates welcome, two and big. It checks mail through the rows
 * left in the dream_mail table and through the printed chest, form and chat output. In these
 * checks status 0 counts pending mail and status 1 counts claimed mail. Each test uses its own
 * players from NAMES, whose rows are deleted before and after the run so every count starts at
 * zero.
 */
package com.bralatia.dreamengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralatia.dreamengine.api.DreamMailAPI;
import com.bralatia.dreamengine.mail.MailService;
import com.bralatia.dreamengine.mail.model.Mail;
import com.bralatia.dreamengine.service.MysqlManager;
import com.bralatia.dreamengine.utils.ItemUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 邮箱——发送、Java 箱子与基岩表单领取、空间不足与掉落、限速、过期、命令与补全、API 邮件经数据库往返 */
class MailTest {

    static final String[] NAMES = {"PAnn", "PBea", "PCid", "PCal", "PDee", "PEli", "PFin", "PGil"};
    static StandIn s;

    @BeforeAll
    static void start() throws Exception {
        s = new StandIn().start();
        clean();
        // Appends two templates with no expiry: two holds two different items and big a single
        // stack of 100 bread, both used by the inventory test; the reload makes them usable.
        Files.writeString(Path.of(s.root.getPath(), "plugins/DreamEngine/mail.yml"), """

                  two:
                    display_name: 两件
                    expiration_days: 0
                    items: [{type: APPLE}, {type: COOKIE}]
                  big:
                    display_name: 一大包
                    expiration_days: 0
                    items: [{type: BREAD, amount: 100}]
                """, StandardOpenOption.APPEND);
        s.run("dreammail reload");
        s.await("Mail configuration reloaded");
    }

    @AfterAll
    static void stop() throws Exception {
        clean();
        s.stop();
    }

    static String id(String name) {
        return Bukkit.getOfflinePlayer(name).getUniqueId().toString();
    }

    static void clean() throws Exception {
        for (String n : NAMES) StandIn.sql("DELETE FROM dream_mail WHERE player_uuid = ?", id(n));
    }

    static int count(String name, int status) throws Exception {
        return StandIn.sql("SELECT COUNT(*) FROM dream_mail WHERE player_uuid = ? AND status = ?", id(name), status);
    }

    /**
     * Polls up to 300 times at 20 ms, about six seconds, because the count can change after the
     * command returns; the final assert reports the real count on timeout.
     */
    static void awaitCount(String name, int status, int n) throws Exception {
        for (int i = 0; i < 300 && count(name, status) != n; i++) Thread.sleep(20);
        assertEquals(n, count(name, status));
    }

    static String openBox(String name) {
        s.run("chat " + name + " /mail");
        // Waits for the slot 53 line, so the returned text covers the chest listing up to that
        // slot.
        return s.await("[" + name + "]   53: ");
    }

    @Test
    void sendOpenAndClaimAsJavaAndBedrock() throws Exception {
        s.run("join PAnn");
        s.run("dreammail send PAnn welcome");
        assertTrue(s.await("[PAnn] [!] 你收到了新的邮件 点击这里 可以查看邮箱 [click: /mail]").contains("邮件发送成功"));
        awaitCount("PAnn", 0, 1);
        String box = openBox("PAnn");
        // The mail shows as paper in slot 0, with its description lines, an empty line and its
        // expiry time as lore; slot 49 holds the close button.
        assertTrue(box.contains("[PAnn]   0: PAPER x1 \"欢迎礼包\" lore: 欢迎来到服务器！ | 附赠金币、点券与面包 |  | 过期时间: "), box);
        assertTrue(box.contains("[PAnn]   49: BARRIER x1 \"◎ 关闭 ◎\""));
        // Clicking the mail claims it: the chest closes, the player receives 100 money, 10 points
        // and 16 bread, and a title and a sound confirm it.
        s.run("click PAnn 0");
        String got = s.await("[PAnn] inventory closed");
        for (String t : new String[]{"欢迎 PAnn", "[PAnn] title: [!] | 领取成功", "[PAnn] sound: ENTITY_EXPERIENCE_ORB_PICKUP"}) {
            assertTrue(got.contains(t), t);
        }
        s.run("balance PAnn");
        s.await("PAnn balance: 100.0");
        s.run("points look PAnn");
        s.await("PAnn points: 10");
        s.run("inv PAnn");
        s.await("[PAnn]   0: BREAD x16 \"新手面包\" lore: 新手礼包");
        awaitCount("PAnn", 1, 1);
        // Waits out the mailbox opening rate limit shown in the next test, so the reopen below is
        // allowed.
        Thread.sleep(3000);
        assertFalse(openBox("PAnn").contains("PAPER"));

        // Joins as a Bedrock player with platform code 1, which the join message reports as IOS.
        s.run("join PBea bedrock 1");
        s.await("玩家:PBea 平台:IOS");
        s.run("dreammail send PBea welcome");
        awaitCount("PBea", 0, 1);
        s.run("chat PBea /mail");
        s.await("[PBea]   [0] 欢迎礼包");
        // On Bedrock the first button opens the mail's own form with cancel at index 1; button 0
        // there claims, and the mailbox form then reappears without the mail.
        s.run("form PBea 0");
        s.await("[PBea]   [1] 取消");
        s.run("form PBea 0");
        s.await("[PBea] [!] 领取成功");
        s.await("[PBea] form \"PBea的邮箱\"");
        assertFalse(s.settle().contains("[0] 欢迎礼包"));
        awaitCount("PBea", 1, 1);
    }

    @Test
    void claimIsRefusedWithoutRoomDropsOverflowAndOpeningIsRateLimited() throws Exception {
        // Fills slots 0 to 34 with full stone stacks, leaving slot 35 as the only free slot of the
        // main inventory.
        for (String n : new String[]{"PCid", "PCal"}) {
            s.run("join " + n);
            for (int i = 0; i < 35; i++) Bukkit.getPlayerExact(n).getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        }
        s.run("dreammail send PCid big");
        s.run("dreammail send PCal two");
        awaitCount("PCid", 0, 1);
        awaitCount("PCal", 0, 1);

        openBox("PCid");
        s.run("click PCid 0");
        String got = s.await("[PCid] inventory closed");
        // The 100 bread of big fill the free slot with a stack of 64, the other 36 drop at the
        // player's feet, and the mail still counts as claimed.
        assertTrue(got.contains("[PCid] dropped: BREAD x36"), got);
        assertTrue(got.contains("[PCid] [!] 背包已满，部分物品掉落在脚下"));
        assertEquals(64, Bukkit.getPlayerExact("PCid").getInventory().getItem(35).getAmount());
        awaitCount("PCid", 1, 1);

        openBox("PCal");
        s.run("click PCal 0");
        got = s.await("[PCal] inventory closed");
        // The apple and the cookie cannot both fit in the one free slot, so the claim is refused,
        // nothing is given and the mail stays pending.
        assertTrue(got.contains("[PCal] [!] 背包空间不足，请清理后再领取"), got);
        assertTrue(got.contains("[PCal] sound: BLOCK_ANVIL_PLACE"));
        Inventory inv = Bukkit.getPlayerExact("PCal").getInventory();
        assertNull(inv.getItem(35));
        s.settle();
        assertEquals(1, count("PCal", 0));

        // Opening again right after the last open is refused by the rate limit, and no chest
        // opens.
        s.run("chat PCal /mail");
        s.await("[PCal] [!] 打开邮箱太快了，请稍后再试");
        assertFalse(s.settle().contains("[PCal] inventory \""));
    }

    @Test
    void expiredMailsAreHiddenAndNotCounted() throws Exception {
        // Each row gives a name, expiration_days and an age in days. With -1 a 6-day-old mail is
        // kept and an 8-day-old one hidden, with 3 an age of 2 is kept and 4 hidden, and 0 never
        // expires, so exactly three mails count as unread.
        Object[][] rows = {{"默认新", -1, 6}, {"默认旧", -1, 8}, {"三天新", 3, 2}, {"三天旧", 3, 4}, {"永久", 0, 1000}};
        for (Object[] r : rows) {
            StandIn.sql("INSERT INTO dream_mail(player_uuid,display_name,description,expiration_days,commands,money,points,items,send_time)"
                    + " VALUES(?,?,'',?,'',0,0,'',NOW() - INTERVAL ? DAY)", id("PDee"), r[0], r[1], r[2]);
        }
        s.run("join PDee");
        s.await("[PDee] [!] 你有3条未读邮件 点击这里 可以查看邮箱 [click: /mail]");
        String box = openBox("PDee");
        for (String n : new String[]{"\"默认新\"", "\"三天新\"", "\"永久\" lore:  | 点击领取"}) assertTrue(box.contains(n), n);
        assertFalse(box.contains("旧"), box);
    }

    @Test
    void commandsCheckTemplatePermissionAndUsageAndCompleteByPermission() throws Exception {
        // Joining and quitting once makes this player an offline player, so sendAll reaches it
        // while sendOnline does not.
        s.run("join PFin");
        s.run("quit PFin");
        s.run("join PEli");
        // An unknown template and a missing argument must send nothing, which the count of zero
        // below confirms.
        s.run("dreammail send PEli nosuch");
        s.run("dreammail send PEli");
        s.await("Usage: /dreammail send <player> <mail>");
        s.run("chat PEli /dreammail send PEli welcome");
        s.await("[PEli] [!] No permission");
        s.run("chat PEli /dreammail reload");
        s.await("[PEli] [!] No permission");
        s.run("tab PEli /dreammail ");
        assertFalse(s.await("[PEli] tab:").contains("send"));
        s.settle();
        assertEquals(0, count("PEli", 0));

        s.run("op PEli");
        s.run("tab PEli /dreammail ");
        s.await("[PEli] tab: send, sendOnline, sendAll, reload");
        s.run("tab PEli /dreammail send ");
        String tab = s.await("[PEli] tab: ");
        assertTrue(tab.substring(tab.indexOf("tab: ")).contains("PEli"), tab);
        s.run("tab PEli /mail sendAll ");
        s.await("[PEli] tab: welcome, two, big");
        s.run("chat PEli /dreammail send PEli two");
        s.await("[PEli] [!] 邮件发送成功");
        s.run("deop PEli");

        s.run("dreammail sendOnline welcome");
        // The reported totals must equal Bukkit's online player count and its offline player
        // count.
        s.await("发送了" + Bukkit.getOnlinePlayers().size() + "份邮件");
        s.run("dreammail sendAll welcome");
        s.await("发送了" + Bukkit.getOfflinePlayers().length + "份邮件");
        // 在服务端线程上调用离线批量发送也立刻返回：表被锁住时服务端不被卡住
        try (Connection c = MysqlManager.getConnection(); Statement st = c.createStatement()) {
            st.execute("LOCK TABLES dream_mail WRITE");
            try {
                // runAndWait runs the send on the server thread, and the preemptive 5-second
                // timeout fails the test if that call waits on the locked table instead of
                // returning.
                assertTimeoutPreemptively(Duration.ofSeconds(5),
                        () -> Bukkit.getScheduler().runAndWait(() -> DreamMailAPI.sendMailForOffline("welcome")));
            } finally {
                st.execute("UNLOCK TABLES");
            }
        }
        // This player has two plus welcome from sendOnline, sendAll and the offline send, making
        // 4; the offline player misses only sendOnline, making 2. The blocked inserts land after
        // the unlock.
        awaitCount("PEli", 0, 4);
        awaitCount("PFin", 0, 2);
    }

    @Test
    void apiMailKeepsEverythingThroughTheDatabase() throws Exception {
        s.run("join PGil");
        ItemStack sword = ItemUtil.builder(Material.DIAMOND_SWORD).name("§b剑").lore("§7锋利").build();
        List<ItemStack> items = List.of(sword, new ItemStack(Material.BREAD, 5));
        Mail mail = DreamMailAPI.createMail("&dAPI", List.of("&7一", "二"), 5, List.of("papi parse %player% api"), 12.5, 3, items);
        UUID uuid = UUID.fromString(id("PGil"));
        DreamMailAPI.sendMail(uuid, mail);
        // One synchronous and one asynchronous send make two pending mails, and both must come
        // back from the database with items equal to the originals.
        DreamMailAPI.sendMailAsync(uuid, mail);
        s.await("[PGil] [!] 你收到了新的邮件");
        awaitCount("PGil", 0, 2);
        for (Mail m : MailService.getPendingMails(uuid)) {
            assertEquals(items, m.getItems());
        }
    }
}

/*
 * Static entry points for mail. It builds Mail objects directly, or from templates looked up by
 * name in ConfigManager, and sends them to one player either synchronously or asynchronously. It
 * can also broadcast a template to every online player or to every known offline player. An
 * unknown template name or a null mail is ignored without a message. The offline broadcast splits
 * players into batches of 100 on background tasks and logs one total after all batches finish.
 */
package com.bralatia.dreamengine.api;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.mail.ConfigManager;
import com.bralatia.dreamengine.mail.model.Mail;
import com.bralatia.dreamengine.mail.model.MailTemplate;
import com.bralatia.dreamengine.utils.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * 梦境邮局API，用于创建邮件实例和发送邮件
 */
public class DreamMailAPI {

    /**
     * 创建邮件
     * @param displayName 图标右上角显示文字
     * @param description 邮件描述
     * @param expirationDays 过期天数
     * @param commands 邮件包含的命令
     * @param money 金币数量
     * @param points 点券数量
     * @param items 邮件包含的物品
     */
    public static Mail createMail(String displayName, List<String> description,
                                 int expirationDays, List<String> commands,double money, int points, List<ItemStack> items) {
        return new Mail(displayName, description, expirationDays, commands,money,points, items);
    }

    /**
     * 直接发送邮件
     * @param uuid 玩家UUID
     * @param mailName 邮件模版名称
     */
    public static void sendMailAsync(UUID uuid,String mailName) {
        // A null result means no template by that name; the method returns without sending or
        // logging.
        MailTemplate mailTemplate = ConfigManager.getMailTemplate(mailName);
        if(mailTemplate==null) return;
        Mail mail = new Mail(mailTemplate);
        mail.sendAsync(uuid);
    }
    public static void sendMail(UUID uuid,String mailName) {
        MailTemplate mailTemplate = ConfigManager.getMailTemplate(mailName);
        if(mailTemplate==null) return;
        Mail mail = new Mail(mailTemplate);
        mail.send(uuid);
    }

    /**
     * 在线异步批量发送邮件
     * @param mailName 邮件模版名称
     */
    public static void sendMailForOnline(String mailName){
        // Counts every online player passed to sendMailAsync, including those for whom nothing is
        // sent because the template is missing.
        int size = 0;
        for(Player player : Bukkit.getOnlinePlayers()){
            sendMailAsync(player.getUniqueId(),mailName);
            size++;
        }
        MessageUtil.sendConsoleMsg(DreamEngine.getInstance(),"发送了"+size+"份邮件");
    }

    /**
     * 离线异步批量发送邮件
     * @param mailName 邮件模版名称
     */
    public static void sendMailForOffline(String mailName) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
        // remove calls below would throw.
        List<OfflinePlayer> offlinePlayers = new ArrayList<>(Arrays.asList(Bukkit.getOfflinePlayers()));
        int batchSize = 100;

        List<CompletableFuture<Integer>> futures = new ArrayList<>();

        while (!offlinePlayers.isEmpty()) {
            List<OfflinePlayer> batch = new ArrayList<>();
            // Example: 250 players gives batches of 100, 100 and 50, and the loop ends when the
            // list is empty.
            int take = Math.min(batchSize, offlinePlayers.size());
            for (int i = 0; i < take; i++) {
                batch.add(offlinePlayers.remove(0));
            }
            // supplyAsync without an executor runs on ForkJoinPool.commonPool; each batch calls
            // the synchronous sendMail for every player in it.
            CompletableFuture<Integer> future = CompletableFuture.supplyAsync(() -> {
                int size = 0;
                for (OfflinePlayer offlinePlayer : batch) {
                    // 这里是处理离线玩家的异步操作
                    sendMail(offlinePlayer.getUniqueId(), mailName);
                    size++;
                }
                return size;
            });
            futures.add(future);
        }

        CompletableFuture<Void> allOf = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));

        // 所有任务完成后汇报，不阻塞调用者
        allOf.thenRun(() -> {
            // join does not block here because allOf has already completed all futures; the batch
            // counts add up to the total.
            int size = futures.stream().mapToInt(CompletableFuture::join).sum();
            MessageUtil.sendConsoleMsg(DreamEngine.getInstance(),"发送了"+size+"份邮件");
        }).exceptionally(e -> {
            // If any batch throws, the thenRun step is skipped and only the stack trace is
            // printed, with no total.
            e.printStackTrace();
            return null;
        });
    }
    /**
     * 直接发送邮件
     * @param uuid 玩家UUID
     * @param mail 邮件类
     */
    public static void sendMailAsync(UUID uuid,Mail mail) {
        // A null mail is ignored.
        if(mail==null) return;
        mail.sendAsync(uuid);
    }
    public static void sendMail(UUID uuid,Mail mail) {
        if(mail==null) return;
        mail.send(uuid);
    }
}

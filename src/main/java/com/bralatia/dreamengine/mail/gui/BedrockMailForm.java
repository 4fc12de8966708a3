/*
 * Shows pending mails to players through forms: mails are fetched off the main thread, cached per
 * player UUID and listed in a simple form with one button per mail. Pressing a button opens a
 * confirm modal for that mail, and confirming receives it and reopens the list with a fresh fetch.
 * The cache is what links a button index in the list to the mail shown in the detail form. Forms
 * go out through the SpigotMaster instance read once from the plugin; when it is null the player
 * gets a warning message instead.
 */
package com.bralatia.dreamengine.mail.gui;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.mail.ConfigManager;
import com.bralatia.dreamengine.mail.MailService;
import com.bralatia.dreamengine.mail.model.Mail;
import com.bralatia.dreamengine.utils.MessageUtil;
import com.neteasemc.spigotmaster.SpigotMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.geysermc.cumulus.form.ModalForm;
import org.geysermc.cumulus.form.SimpleForm;

public class BedrockMailForm {
    /**
     * Read once when the class initializes, so the plugin instance must already be available at
     * first use.
     */
    private static final SpigotMaster spm = DreamEngine.getInstance().getSpigotMaster();
    // 缓存规则：玩家 -> 邮件列表
    private static final Map<UUID, List<Mail>> cache = new ConcurrentHashMap<>();

    public static void openMailList(final Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // The fetch runs on the async thread, and the cache is filled before the form
                // exists so any button press finds an entry.
                List<Mail> mails = fetchMails(player);
                cache.put(player.getUniqueId(), mails);

                // Building and sending the form happen back on the main thread through runTask.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        SimpleForm.Builder form = SimpleForm.builder()
                                .title(player.getName() + "的邮箱")
                                .content("请选择要领取的邮件：");

                        for (Mail m : mails) {
                            String buttonText = m.getDisplayName();

                            // A negative value means the configured default applies; an expiry
                            // line is added only when the result is above zero: -1 with a default
                            // of 7 shows the line, while 0, or -1 with a default of 0, shows none.
                            int days = m.getExpirationDays();
                            if (days < 0) {
                                days = ConfigManager.getDefaultExpirationDays();
                            }
                            if (days > 0) {
                                String maximum = ConfigManager.getExpiration(m.getSendDate(), days);
                                buttonText += "\n§c过期时间: " + maximum;
                            }
                            form.button(buttonText);
                        }
                        form.validResultHandler(resp -> {
                            int id = resp.clickedButtonId();
                            // Button ids follow the order the buttons were added, so id n is mails
                            // index n; ids outside the list are ignored.
                            if (id < 0 || id >= mails.size()) return;
                            // The detail form looks the mail up by index in this player's cache
                            // entry, not in the captured list.
                            openMailDetail(player, id);
                        });

                        if(spm != null) spm.sendForm(player, form.build());
                        else MessageUtil.sendWrongMsg(player, ConfigManager.getMessage("spigotmaster_missing"));
                    }
                }.runTask(DreamEngine.getInstance());
            }
        }.runTaskAsynchronously(DreamEngine.getInstance());
    }

    private static void openMailDetail(Player player, int index) {
        // Null when no list has been opened for this player's UUID.
        final List<Mail> mails = cache.get(player.getUniqueId());
        if (mails == null) return;

        // 防 IOOBE
        if (index < 0 || index >= mails.size()) return;

        final Mail mail = mails.get(index);

        StringBuilder content = new StringBuilder();
        for (String line : mail.getDescription()) {
            // '&' formatting codes become '§' codes, and each description line ends with a
            // newline.
            content.append(line.replace('&', '§')).append('\n');
        }
        content.append("\n§7点击确认领取");

        ModalForm.Builder modal = ModalForm.builder()
                .title(mail.getDisplayName())
                .content(content.toString())
                .button1("§a确认")
                .button2("§c取消");

        modal.validResultHandler(resp -> {
            // The confirm button reports id 0; cancelling just closes the modal without reopening
            // the list.
            if (resp.clickedButtonId() == 0) {
                mail.receive(player);
                // Reopening refetches pending mails asynchronously and replaces this player's
                // cache entry.
                openMailList(player); // 返回列表并刷新
            }
        });

        if(spm != null) spm.sendForm(player, modal.build());
        else MessageUtil.sendWrongMsg(player, ConfigManager.getMessage("spigotmaster_missing"));
    }

    private static List<Mail> fetchMails(Player player) {
        List<Mail> mails = MailService.getPendingMails(player.getUniqueId());
        // Caps the list at 45: with 60 pending mails the first 45 are copied into a new list,
        // while 45 or fewer are returned as given.
        if (mails.size() > 45) {
            return new ArrayList<>(mails.subList(0, 45)); // 最多取前45封
        }
        return mails;
    }

}

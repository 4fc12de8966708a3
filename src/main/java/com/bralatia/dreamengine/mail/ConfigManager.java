/*
 * Loads mail.yml, copying the bundled default on first run, and caches its values in static
 * fields: the Enabled flag, the ExpirationTime day count, one MailTemplate per key under Mails and
 * one string per key under Messages. The constructor loads once and loadConfig can be called again
 * to refresh; because the fields are static, the latest load is what every caller sees. The date
 * helpers turn the day count into formatted cutoff timestamps, and the TextComponent builders make
 * chat notices whose button runs /mail.
 */
package com.bralatia.dreamengine.mail;

import com.bralatia.dreamengine.mail.model.MailTemplate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    /**
     * Null until the first ConfigManager is constructed, so the static getters depend on
     * MailModule having created one.
     */
    private static FileConfiguration config;

    private final static Map<String, MailTemplate> mailMap = new HashMap<>();
    private final static Map<String, String> messages = new HashMap<>();

    /**
     * Read from ExpirationTime; when the key is absent getInt falls back to 0, which makes the
     * minimum and maximum dates equal to their start dates.
     */
    private static int expirationTime;

    private final JavaPlugin plugin;
    private File configFile;

    private static boolean enabled;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        configFile = new File(plugin.getDataFolder(), "mail.yml");
        // saveResource with replace set to false only writes the bundled file when none exists, so
        // an edited mail.yml is never overwritten.
        if (!configFile.exists()) {
            plugin.saveResource("mail.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        enabled = config.getBoolean("Enabled", false);
        expirationTime = config.getInt("ExpirationTime");
        loadMails();
        loadMessages();
    }

    public static FileConfiguration getConfig() {
        return config;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getDefaultExpirationDays() {
        return expirationTime;
    }

    /**
     * 返回允许的过期日期最小值
     *
     * @return 格式化的字符串日期
     */
    public static String getMinimumDate() {
        // Counts back from now: with ExpirationTime 30 the result is the current time minus 30
        // days, in yyyy-MM-dd HH:mm:ss form.
        return getExpiration(new Date(), -expirationTime);
    }

    /**
     * 返回允许的过期日期最大值
     *
     * @param date 初始日期
     * @return 格式化的字符串日期
     */
    public static String getMaximum(Date date) {
        return getExpiration(date, expirationTime);
    }

    /**
     * 返回一个过期日期
     *
     * @param date 初始日期
     * @param days 需要添加的天数
     * @return 格式化的字符串日期
     */
    public static String getExpiration(Date date, int days) {
        // Uses the default time zone and keeps the time of day; adding to DAY_OF_MONTH carries
        // into the month, e.g. adding 5 days to the 30th of a 31-day month gives the 4th of the
        // next month, and a negative count moves backwards.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 加上指定的天数
        calendar.add(Calendar.DAY_OF_MONTH, days);

        Date result = calendar.getTime();

        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(result);
    }

    private void loadMails() {
        // Cleared first so that a reload drops templates whose keys were removed from the file.
        mailMap.clear();
        if (config.isConfigurationSection("Mails")) {
            Set<String> mailSet = config.getConfigurationSection("Mails").getKeys(false);
            for (String mailName : mailSet) {
                mailMap.put(mailName, new MailTemplate(mailName));
            }
        }
    }

    private void loadMessages() {
        // Cleared first for the same reason; only the top-level keys under Messages are read, each
        // looked up by its full Messages.key path.
        messages.clear();
        if (config.isConfigurationSection("Messages")) {
            for (String key : config.getConfigurationSection("Messages").getKeys(false)) {
                messages.put(key, config.getString("Messages." + key, ""));
            }
        }
    }

    public static MailTemplate getMailTemplate(String name) {
        // Returns null for a name that was not a key under Mails.
        return mailMap.get(name);
    }

    public static TextComponent getMailMessage() {
        TextComponent textComponent = new TextComponent("§8[§a§l!§8] §7你收到了新的邮件 ");
        textComponent.addExtra(buildButton("§c§n点击这里", "/mail", "§6点击打开你的邮箱"));
        textComponent.addExtra(" §7可以查看邮箱");
        return textComponent;
    }

    /**
     * Same notice as the no-argument form, with the unread count inserted into the text.
     */
    public static TextComponent getMailMessage(int count) {
        TextComponent textComponent = new TextComponent("§8[§a§l!§8] §7你有" + count + "条未读邮件 ");
        textComponent.addExtra(buildButton("§c§n点击这里", "/mail", "§6点击打开你的邮箱"));
        textComponent.addExtra(" §7可以查看邮箱");
        return textComponent;
    }

    /**
     * Builds a clickable fragment: clicking sends command as the player, and hovering shows hover
     * as a tooltip.
     */
    private static TextComponent buildButton(String text, String command, String hover) {
        TextComponent component = new TextComponent(text);
        component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new TextComponent[]{new TextComponent(hover)}));
        return component;
    }

    public static String getMessage(String key) {
        // Unknown keys give an empty string, not null, so callers can concatenate without a check.
        return messages.getOrDefault(key, "");
    }
}

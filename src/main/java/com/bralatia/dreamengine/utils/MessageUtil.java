/*
 * Formats and sends messages to players and to the console, turning '&' colour codes into '§'
 * codes. Chat helpers add the shared PREFIX and then green, yellow or red. Title helpers use the
 * trimmed prefix as the title. The notify methods combine a title, a chat line and a sound.
 * Console helpers use a gold prefix built from the DreamEngine instance name on each call, so they
 * need that instance to exist. disablePluginWithError logs to the console, disables the plugin,
 * and can then tell one player.
 */
package com.bralatia.dreamengine.utils;

import com.bralatia.dreamengine.DreamEngine;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * 消息工具
 *
 */
public class MessageUtil {

    /**
     * Translated once when the class loads, so every chat line shares the same '§'-coded prefix.
     */
    public static final String PREFIX = ChatColor.translateAlternateColorCodes('&',
            "&8[&a&l!&8] ");   // 全局统一前缀常量

    private static String consolePrefix() {
        // Read on each call rather than stored, so it needs DreamEngine.getInstance() to give a
        // live plugin.
        return "§6[" + DreamEngine.getInstance().getName() + "§6] "; // 金色
    }

    /* --------------------------------------------------------------
       0. 组件类（Title / Json）
       -------------------------------------------------------------- */
    /** 玩家主副标题 */
    public static void sendTitle(Player player,
                                String title,
                                String subtitle,
                                int fadeIn, int stay, int fadeOut) {
        // Both lines are colour-translated; the three timings are in ticks, as Bukkit's sendTitle
        // takes them.
        player.sendTitle(
                ChatColor.translateAlternateColorCodes('&', title),
                ChatColor.translateAlternateColorCodes('&', subtitle),
                fadeIn, stay, fadeOut);

    }

    /** 玩家 Json 消息 */
    public static void sendJsonMessage(Player player, String message) {
        // The whole translated string becomes the text of one component, with no click or hover
        // parts.
        TextComponent component = new TextComponent(
                ChatColor.translateAlternateColorCodes('&', message));
        player.spigot().sendMessage(component);
    }

    /** 玩家 BossBar 消息 */
    public static void sendBossBar(Player player,
                                  String message,
                                  BarColor color,
                                  long duration) {
        // Makes a new bar on every call with SOLID style and the default progress; the bar is not
        // stored anywhere.
        BossBar bossBar = Bukkit.createBossBar(
                ChatColor.translateAlternateColorCodes('&', message),
                color, BarStyle.SOLID);
        bossBar.addPlayer(player);
        bossBar.setVisible(true);

        // Duration is in ticks. The task only hides the bar; the player stays attached to it.
        Bukkit.getScheduler().runTaskLater(
                DreamEngine.getInstance(),
                () -> bossBar.setVisible(false), duration);
    }

    /* --------------------------------------------------------------
       1. 玩家消息
       -------------------------------------------------------------- */

    /* ----------  正确消息（绿色） ---------- */

    /** 纯聊天栏  */
    public static void sendMsg(CommandSender sender, String msg) {
        String colored = ChatColor.translateAlternateColorCodes('&', msg);
        // GREEN comes after the prefix, so the message starts green until a colour code inside msg
        // changes it.
        sender.sendMessage(PREFIX + ChatColor.GREEN + colored);
    }

    /* ----------  警告消息（黄色） ---------- */

    /** 纯聊天栏  */
    public static void sendWarnMsg(CommandSender sender, String msg) {
        String colored = ChatColor.translateAlternateColorCodes('&', msg);
        sender.sendMessage(PREFIX + ChatColor.YELLOW + colored);
    }

    /* ----------  错误消息（红色） ---------- */

    /** 纯聊天栏  */
    public static void sendWrongMsg(CommandSender sender, String msg) {
        String colored = ChatColor.translateAlternateColorCodes('&', msg);
        sender.sendMessage(PREFIX + ChatColor.RED + colored);
    }

    /* ----------  主副标题 - 成功 (玩家) ---------- */
    /** 玩家主副标题  */
    public static void sendTitle(Player player, String msg) {
        String colored = ChatColor.translateAlternateColorCodes('&', msg);
        // trim drops the prefix's trailing space; 20/60/20 ticks give 1 s fade-in, 3 s on screen
        // and 1 s fade-out.
        player.sendTitle(PREFIX.trim(), ChatColor.GREEN + colored, 20, 60, 20);
    }

    /* ----------  主副标题 - 失败 (玩家) ---------- */
    /**  玩家主副标题 */
    public static void sendWrongTitle(Player player, String msg) {
        String colored = ChatColor.translateAlternateColorCodes('&', msg);
        player.sendTitle(PREFIX.trim(), ChatColor.RED + colored, 20, 60, 20);

    }


    /* ——  操作成功  ——*/

    /** 以主副标题聊天栏的方式发送 */
    public static void notifySuccess(Player player, String msg) {
        // The same text goes to both the subtitle and the chat line.
        notifySuccess(player, msg, msg);
    }

    /** 分别以副标题与聊天栏发送指定内容  */
    public static void notifySuccess(Player player, String titleMsg, String chatMsg) {
        // Order is title, then chat, then sound; the title's subtitle is green through
        // sendTitle(Player, String).
        sendTitle(player, titleMsg);              // 主副标题（绿）
        sendMsg(player, chatMsg);                 // 聊天栏（绿）
        // Played at the player's own position with volume 1 and pitch 1, so only nearby listeners
        // hear it.
        player.playSound(player.getLocation(),
                Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1F, 1F);
    }

    /* ——  操作失败 ——*/
    /** 以主副标题聊天栏的方式发送 */
    public static void notifyError(Player player, String msg) {
        notifyError(player, msg, msg);
    }

    /** 分别以副标题与聊天栏发送指定内容  */
    public static void notifyError(Player player, String titleMsg, String chatMsg) {
        sendWrongTitle(player, titleMsg);         // 主副标题（红）
        sendWrongMsg(player, chatMsg);            // 聊天栏（红）
        // The anvil sound marks failure, as the orb pickup sound marks success.
        player.playSound(player.getLocation(),
                Sound.BLOCK_ANVIL_PLACE, 1F, 1F);
    }

    /* --------------------------------------------------------------
       2. 控制台消息
       -------------------------------------------------------------- */

    public static void sendConsoleMsg(Plugin plugin,String msg) {
        // The message goes to the given plugin's console, but the prefix name always comes from
        // DreamEngine; "§a" makes the body green.
        plugin.getServer().getConsoleSender()
                .sendMessage(consolePrefix() + "§a" + ChatColor.translateAlternateColorCodes('&', msg));
    }

    public static void sendConsoleWarnMsg(Plugin plugin,String msg) {
        // Same as sendConsoleMsg, but "§e" makes the body yellow.
        plugin.getServer().getConsoleSender()
                .sendMessage(consolePrefix() + "§e" + ChatColor.translateAlternateColorCodes('&', msg));
    }
    public static void sendConsoleWrongMsg(Plugin plugin,String msg) {
        // Same as sendConsoleMsg, but "§c" makes the body red.
        plugin.getServer().getConsoleSender()
                .sendMessage(consolePrefix() + "§c" + ChatColor.translateAlternateColorCodes('&', msg));
    }

    /** 严重错误,停用插件（其 onDisable、监听器与任务）并告知控制台 */
    public static void disablePluginWithError(Plugin plugin){
        // 先告知：停用 DreamEngine 后控制台前缀取不到插件名
        sendConsoleWrongMsg( plugin,"本服遇到严重错误，请立刻联系管理员");
        plugin.getServer().getPluginManager().disablePlugin(plugin);
    }

    /** 严重错误,停用插件并告知控制台和指定玩家 */
    public static void disablePluginWithError(Plugin plugin,Player player){
        // The player message comes after disabling, which still works because sendWrongMsg only
        // uses the PREFIX constant and not the plugin instance.
        disablePluginWithError(plugin);
        sendWrongMsg(player,"本服遇到严重错误，请立刻联系管理员");
    }
}

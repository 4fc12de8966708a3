/*
 * Expands PlaceholderAPI placeholders for a player. It returns null for null text and the text
 * unchanged when PlaceholderAPI is not loaded, with the check made on every call.
 */
package com.bralatia.dreamengine.utils;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * 占位符工具：安装了 PlaceholderAPI 时替换占位符，否则原样返回
 */
public class PlaceholderUtil {

    public static String applyPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) return text;
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}

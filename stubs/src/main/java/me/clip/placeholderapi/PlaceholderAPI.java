// 替身：PlaceholderAPI 的静态入口（%<标识>_<参数>% 交给已注册的扩展，另有内置 %player_name%）
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]*)%");
    private static final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String value = request(player, m.group(1).toLowerCase(), m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        return m.appendTail(out).toString();
    }

    private static String request(OfflinePlayer player, String identifier, String params) {
        // This answer is built in, while real PlaceholderAPI serves %player_name% only through its
        // separate Player expansion.
        if (identifier.equals("player") && params.equals("name")) return player == null ? null : player.getName();
        PlaceholderExpansion e = expansions.get(identifier);
        return e == null ? null : e.onRequest(player, params);
    }

    // 由 PlaceholderExpansion.register() 调用；PlaceholderAPI 插件未启用时拒绝
    public static boolean registerExpansion(PlaceholderExpansion e) {
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) return false;
        expansions.put(e.getIdentifier().toLowerCase(), e);
        return true;
    }

    static void clear() {
        expansions.clear();
    }
}

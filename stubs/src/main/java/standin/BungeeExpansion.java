// 替身：BungeeCord 代理的 PlaceholderAPI 扩展 %bungee_<服务器>%（代理只认得本服，其余服务器 0 人）
package standin;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class BungeeExpansion extends PlaceholderExpansion {
    @Override
    public String getIdentifier() {
        return "bungee";
    }

    @Override
    public String getAuthor() {
        return "stand-in";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        boolean here = params.equals(((StandInServer) Bukkit.getServer()).getServerName());
        return here ? String.valueOf(Bukkit.getOnlinePlayers().size()) : "0";
    }
}

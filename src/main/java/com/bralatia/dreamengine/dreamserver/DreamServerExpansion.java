/*
 * Registers the "dreamserver" PlaceholderAPI placeholders: this server's display name, its id, and
 * the total player count of a server group. The group total is built by resolving a bungee count
 * placeholder for each server in the group and summing the numeric results.
 */
package com.bralatia.dreamengine.dreamserver;

import com.bralatia.dreamengine.api.DreamServerAPI;
import com.bralatia.dreamengine.utils.PlaceholderUtil;

import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class DreamServerExpansion extends PlaceholderExpansion {
    @Override
    public String getIdentifier() {
        return "dreamserver";
    }

    @Override
    public String getAuthor() {
        return "DreamEngine";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer p, String params) {
        if ("name".equalsIgnoreCase(params)) {
            return DreamServerAPI.getServerName();
        } else if ("id".equalsIgnoreCase(params)) {
            return DreamServerAPI.getServerId();
        } else if (params.contains("grouponline")) {
            String[] parts = params.split("_");
            if (parts.length < 2) return "错误";
            String groupName = parts[1];
            List<String> servers = DreamServerModule.getConfigManager().getServersByGroup(groupName);
            int online = 0;
            for (String server : servers) {
                String onlineString = PlaceholderUtil.applyPlaceholders(p, "%bungee_{server}%".replace("{server}", server));
                // Counts that are not numbers, such as an unresolved placeholder, are skipped, so
                // "5" and "offline" from two servers give a total of 5.
                try { online += Integer.parseInt(onlineString); } catch (NumberFormatException ignored) {}
            }
            return String.valueOf(online);
        }
        // Unrecognised parameters return the same error text as a malformed group request.
        return "错误";
    }
}

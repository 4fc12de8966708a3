/*
 * Receives BungeeCord plugin-channel replies and, for a GetServer reply, stores the proxy's name
 * for this server in the shared ConfigManager. It then sets the module's fetched flag, which ends
 * the polling task that sends GetServer requests.
 */
package com.bralatia.dreamengine.dreamserver;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BungeeListener implements PluginMessageListener {

    private final ConfigManager configManager;

    public BungeeListener(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
        // Messages on any other channel are ignored before any bytes are read.
        if (!"BungeeCord".equals(channel)) return;
        ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
        // The first UTF string of every BungeeCord reply names the subchannel; the payload follows
        // it.
        String subChannel = in.readUTF();
        if ("GetServer".equals(subChannel)) {
            // 读到 Bungee 端的服务器名称
            String serverId = in.readUTF();
            // 写回到 ConfigManager
            configManager.setServerId(serverId);
            // The flag is set after setServerId, so anything reading it sees the saved id.
            DreamServerModule.setServerIdFetched(true);
        }
    }
}

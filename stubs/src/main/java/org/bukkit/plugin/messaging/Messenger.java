// Stand-in for Bukkit's Messenger: plug-in channel registration and incoming dispatch
package org.bukkit.plugin.messaging;

import java.util.*;
import java.util.concurrent.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private record In(Plugin plugin, String channel, PluginMessageListener listener) {
    }

    private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();
    private final List<In> incoming = new CopyOnWriteArrayList<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet()).add(channel);
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin) { outgoing.remove(plugin); }

    /** stand-in: like Bukkit, sending on a channel the plug-in didn't register throws */
    public void checkOutgoing(Plugin plugin, String channel) {
        if (!outgoing.getOrDefault(plugin, Set.of()).contains(channel)) {
            throw new IllegalArgumentException("Plugin " + plugin.getName() + " tried to send on unregistered channel " + channel);
        }
    }

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new In(plugin, channel, listener));
    }

    public void unregisterIncomingPluginChannel(Plugin plugin) { incoming.removeIf(i -> i.plugin() == plugin); }

    /** stand-in: deliver a message that arrived through a player's connection */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (In i : incoming) if (i.channel().equals(channel)) i.listener().onPluginMessageReceived(channel, source, message);
    }
}

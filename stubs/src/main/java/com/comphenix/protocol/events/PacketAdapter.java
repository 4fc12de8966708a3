// 替身：ProtocolLib 的 PacketAdapter（监听所列包类型的收包）
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.List;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    protected final Plugin plugin;
    private final List<PacketType> types;

    /**
     * The priority is ignored, so listeners run in the order they were added. ProtocolLib orders
     * them by priority.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.types = List.of(types);
    }

    public boolean listensTo(PacketType type) {
        return types.contains(type);
    }

    public void onPacketReceiving(PacketEvent event) {
    }
}

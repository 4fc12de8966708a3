// 替身：ProtocolLib 的 ProtocolManager（发 OPEN_SIGN_EDITOR 即把木牌编辑器打印给玩家；控制台 sign 命令送回 UPDATE_SIGN）
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.entity.Player;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();
    private final Map<UUID, BlockPosition> openEditors = new ConcurrentHashMap<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    public void sendServerPacket(Player player, PacketContainer packet) {
        // Any other packet type is silently ignored, and even this one is not sent to a client.
        // ProtocolLib sends every packet to the player's connection. Here the editor is printed as
        // a chat line, and its position is remembered for receiveSign.
        if (packet.getType() != PacketType.Play.Server.OPEN_SIGN_EDITOR) return;
        BlockPosition pos = packet.getBlockPositionModifier().read(0);
        String[] lines = player.getLastSignLines();
        if (lines == null) lines = new String[]{"", "", "", ""};
        openEditors.put(player.getUniqueId(), pos);
        player.sendMessage("sign editor at " + pos.getX() + "," + pos.getY() + "," + pos.getZ() + ": " + String.join(" | ", lines));
    }

    // 玩家写完木牌：把 UPDATE_SIGN 交给监听它的各个监听器；没有打开的编辑器时返回 false
    boolean receiveSign(Player player, String[] lines) {
        BlockPosition pos = openEditors.remove(player.getUniqueId());
        if (pos == null) return false;
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.UPDATE_SIGN);
        packet.getBlockPositionModifier().write(0, pos);
        packet.getBooleans().write(0, true);
        packet.getStringArrays().write(0, lines);
        PacketEvent event = new PacketEvent(packet, player);
        for (PacketAdapter l : listeners) {
            if (l.listensTo(packet.getType())) l.onPacketReceiving(event);
        }
        return true;
    }
}

// 替身：ProtocolLib 的 PacketEvent（包、玩家、可取消）
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {
    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Cancelling has no effect here, because receiveSign never checks the flag. ProtocolLib keeps
     * a cancelled received packet from being processed.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

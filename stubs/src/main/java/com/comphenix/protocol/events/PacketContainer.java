// 替身：ProtocolLib 的 PacketContainer（木牌包的字段：方块位置、正面标志，UPDATE_SIGN 另有 4 行文字）
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

public class PacketContainer {
    private final PacketType type;
    private final StructureModifier<BlockPosition> positions = new StructureModifier<>(1);
    private final StructureModifier<Boolean> booleans = new StructureModifier<>(1);
    private final StructureModifier<String[]> stringArrays;
    private final StructureModifier<WrappedChatComponent[]> chatComponentArrays = new StructureModifier<>(0);

    public PacketContainer(PacketType type) {
        this.type = type;
        // Field slots are fixed: one position and one boolean for either packet, a string array
        // only for UPDATE_SIGN, and no chat components. ProtocolLib reads the real packet's
        // fields.
        this.stringArrays = new StructureModifier<>(type == PacketType.Play.Client.UPDATE_SIGN ? 1 : 0);
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<BlockPosition> getBlockPositionModifier() {
        return positions;
    }

    public StructureModifier<Boolean> getBooleans() {
        return booleans;
    }

    public StructureModifier<String[]> getStringArrays() {
        return stringArrays;
    }

    public StructureModifier<WrappedChatComponent[]> getChatComponentArrays() {
        return chatComponentArrays;
    }
}

// 替身：ProtocolLib 的 PacketType（只含木牌编辑用到的两种包）
package com.comphenix.protocol;

public class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Play {
        public static class Server {
            public static final PacketType OPEN_SIGN_EDITOR = new PacketType("OPEN_SIGN_EDITOR");
        }

        public static class Client {
            public static final PacketType UPDATE_SIGN = new PacketType("UPDATE_SIGN");
        }
    }
}

// 替身：ProtocolLib 的 ProtocolLibrary（取唯一的 ProtocolManager）
package com.comphenix.protocol;

public class ProtocolLibrary {
    /**
     * The manager exists as soon as the class loads, even without the ProtocolLib plugin, while
     * the library sets it up when its plugin loads.
     */
    private static final ProtocolManager manager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}

// 替身：ProtocolLib 的 ListenerPriority（DreamEngine 只用 NORMAL）
package com.comphenix.protocol.events;

public enum ListenerPriority {
    /**
     * Only NORMAL here; real ProtocolLib has more levels.
     */
    NORMAL
}

// 替身：ProtocolLib 的 WrappedChatComponent（JSON 文本组件；替身的 UPDATE_SIGN 用字符串数组，不产生它）
package com.comphenix.protocol.wrappers;

public abstract class WrappedChatComponent {
    public abstract String getJson();
}

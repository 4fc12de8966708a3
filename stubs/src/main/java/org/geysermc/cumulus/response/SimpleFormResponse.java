// 替身：Geyser Cumulus 的 SimpleFormResponse（被点的按钮号）
package org.geysermc.cumulus.response;

public class SimpleFormResponse {
    private final int id;

    public SimpleFormResponse(int id) {
        this.id = id;
    }

    public int clickedButtonId() {
        return id;
    }
}

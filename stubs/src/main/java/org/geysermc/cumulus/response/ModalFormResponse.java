// 替身：Geyser Cumulus 的 ModalFormResponse（0 第一个按钮，1 第二个）
package org.geysermc.cumulus.response;

public class ModalFormResponse {
    private final int id;

    public ModalFormResponse(int id) {
        this.id = id;
    }

    public int clickedButtonId() {
        return id;
    }
}

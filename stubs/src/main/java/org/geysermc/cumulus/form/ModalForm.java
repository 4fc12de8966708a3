// 替身：Geyser Cumulus 的 ModalForm（两个按钮的确认框；只含 DreamEngine 调用的成员）
package org.geysermc.cumulus.form;

import java.util.List;
import java.util.function.Consumer;
import org.geysermc.cumulus.response.ModalFormResponse;

public class ModalForm extends Form {
    private String button1 = "";
    private String button2 = "";
    private Consumer<ModalFormResponse> handler;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    void entries(List<String> out) {
        out.add("  [0] " + button1);
        out.add("  [1] " + button2);
    }

    @Override
    public Runnable answer(String answer) {
        ModalFormResponse r = new ModalFormResponse(index(answer, 2));
        return () -> { if (handler != null) handler.accept(r); };
    }

    public static class Builder {
        private final ModalForm form = new ModalForm();

        public Builder title(String title) { form.title = title; return this; }
        public Builder content(String content) { form.content = content; return this; }
        public Builder button1(String text) { form.button1 = text; return this; }
        public Builder button2(String text) { form.button2 = text; return this; }
        public Builder validResultHandler(Consumer<ModalFormResponse> h) { form.handler = h; return this; }
        public ModalForm build() { return form; }
    }
}

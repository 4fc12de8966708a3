// 替身：Geyser Cumulus 的 SimpleForm（按钮列表；只含 DreamEngine 调用的成员）
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.geysermc.cumulus.response.SimpleFormResponse;

public class SimpleForm extends Form {
    private final List<String> buttons = new ArrayList<>();
    private Consumer<SimpleFormResponse> handler;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    void entries(List<String> out) {
        for (int i = 0; i < buttons.size(); i++) out.add("  [" + i + "] " + buttons.get(i));
    }

    @Override
    public Runnable answer(String answer) {
        SimpleFormResponse r = new SimpleFormResponse(index(answer, buttons.size()));
        return () -> { if (handler != null) handler.accept(r); };
    }

    public static class Builder {
        private final SimpleForm form = new SimpleForm();

        public Builder title(String title) { form.title = title; return this; }
        public Builder content(String content) { form.content = content; return this; }
        public Builder button(String text) { form.buttons.add(text); return this; }
        public Builder validResultHandler(Consumer<SimpleFormResponse> h) { form.handler = h; return this; }
        public SimpleForm build() { return form; }
    }
}

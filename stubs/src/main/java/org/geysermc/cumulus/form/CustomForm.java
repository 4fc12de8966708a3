// 替身：Geyser Cumulus 的 CustomForm（标签、输入框、滑块、下拉框；只含 DreamEngine 调用的成员）
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import org.geysermc.cumulus.response.CustomFormResponse;

public class CustomForm extends Form {
    private final List<String> lines = new ArrayList<>();
    private final List<Function<String, Object>> parsers = new ArrayList<>();
    private Consumer<CustomFormResponse> handler;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    void entries(List<String> out) {
        for (int i = 0; i < lines.size(); i++) out.add("  [" + i + "] " + lines.get(i));
    }

    // 答案：每个组件一个值（标签也占一位，值忽略），用 | 连接
    @Override
    public Runnable answer(String answer) {
        String[] parts = answer.split("\\|", -1);
        if (parts.length != parsers.size()) {
            throw new IllegalArgumentException("expected " + parsers.size() + " values joined by |, got " + parts.length);
        }
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) values.add(parsers.get(i).apply(parts[i]));
        CustomFormResponse r = new CustomFormResponse(values);
        return () -> { if (handler != null) handler.accept(r); };
    }

    private void add(String line, Function<String, Object> parser) {
        lines.add(line);
        parsers.add(parser);
    }

    public static class Builder {
        private final CustomForm form = new CustomForm();

        public Builder title(String title) { form.title = title; return this; }

        public Builder label(String text) {
            form.add("label: " + text, s -> null);
            return this;
        }

        public Builder input(String text, String placeholder, String def) {
            form.add("input: " + text + " (default " + def + ")", s -> s);
            return this;
        }

        public Builder slider(String text, float min, float max, float step, float def) {
            form.add("slider: " + text + " " + min + "-" + max + " step " + step + " (default " + def + ")", s -> {
                float v = Float.parseFloat(s.trim());
                if (v < min || v > max) throw new IllegalArgumentException(v + " is outside " + min + "-" + max);
                return v;
            });
            return this;
        }

        public Builder dropdown(String text, int defaultIndex, String... options) {
            form.add("dropdown: " + text + " " + Arrays.toString(options) + " (default " + defaultIndex + ")",
                    s -> index(s, options.length));
            return this;
        }

        public Builder validResultHandler(Consumer<CustomFormResponse> h) { form.handler = h; return this; }
        public CustomForm build() { return form; }
    }
}

/*
 * Builds a Bedrock custom form of labels, text inputs, sliders and dropdowns and sends it to a
 * player through SpigotMaster. Each element method queues a lambda that adds the element to a
 * CustomForm.Builder, so elements appear in call order. The variants that take a value handler
 * also record the element's position and later read that component's answer from the response.
 * open replays the queued lambdas onto a new builder, runs the value handlers and then the submit
 * handler on a valid response, and sends the form.
 */
package com.bralatia.dreamengine.ui;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.api.PlatformAPI;
import com.neteasemc.spigotmaster.SpigotMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.CustomForm;
import org.geysermc.cumulus.response.CustomFormResponse;

/**
 * 组件构造类
 */
public class ElementsForm {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String title = "";
        /**
         * Deferred element additions; their order fixes each element's component index in the
         * response.
         */
        private final List<Consumer<CustomForm.Builder>> elementAdders = new ArrayList<>();
        private Consumer<CustomFormResponse> handler;
        /**
         * Per-element readers, each bound to the index recorded when its element was queued.
         */
        private final List<Consumer<CustomFormResponse>> valueHandlers = new ArrayList<>();

        public Builder title(String title) {
            this.title = "§0" + title;
            return this;
        }

        public Builder label(String text) {
            elementAdders.add(b -> b.label("§0" + text));
            return this;
        }

        public Builder input(String text, String def) {
            // The empty string is the placeholder, and def is the pre-filled text.
            elementAdders.add(b -> b.input(text, "", def));
            return this;
        }

        public Builder input(String text, String def, Consumer<String> valueHandler) {
            // The index is taken before adding, so it equals this element's position among all
            // queued elements, labels included; for example, after label() and then this input,
            // idx is 1.
            int idx = elementAdders.size();
            elementAdders.add(b -> b.input(text, "", def));
            valueHandlers.add(r -> valueHandler.accept(r.asInput(idx)));
            return this;
        }

        public Builder slider(String text, float min, float max, float step, float def) {
            elementAdders.add(b -> b.slider(text, min, max, step, def));
            return this;
        }

        public Builder slider(String text, float min, float max, float step, float def, Consumer<Double> valueHandler) {
            int idx = elementAdders.size();
            elementAdders.add(b -> b.slider(text, min, max, step, def));
            // The float slider value is widened to double for the handler.
            valueHandlers.add(r -> valueHandler.accept((double) r.asSlider(idx)));
            return this;
        }

        public Builder dropdown(String text, int defaultIndex, String... options) {
            elementAdders.add(b -> b.dropdown(text, defaultIndex, options));
            return this;
        }

        public Builder dropdown(String text, int defaultIndex, Consumer<Integer> valueHandler, String... options) {
            int idx = elementAdders.size();
            elementAdders.add(b -> b.dropdown(text, defaultIndex, options));
            valueHandlers.add(r -> valueHandler.accept(r.asDropdown(idx)));
            return this;
        }

        public Builder onSubmit(Consumer<CustomFormResponse> handler) {
            this.handler = handler;
            return this;
        }

        /**
         * 打开 Form
         * @param player 游戏玩家对象
         */
        public void open(Player player) {
            SpigotMaster sm = DreamEngine.getInstance().getSpigotMaster();
            // Java players, or a missing SpigotMaster, get no form, and the call returns without
            // notice.
            if (sm == null || PlatformAPI.isJavaPlayer(player)) {
                return;
            }

            // Each call to open starts a new Cumulus builder, so the same Builder can be opened
            // for several players.
            CustomForm.Builder b = CustomForm.builder().title(title);
            elementAdders.forEach(c -> c.accept(b));
            // A result handler is attached only when something would consume the response.
            if (handler != null || !valueHandlers.isEmpty()) {
                b.validResultHandler(resp -> {
                    // The per-element handlers run first, in the order their elements were added,
                    // before the whole-response handler.
                    for (Consumer<CustomFormResponse> c : valueHandlers) {
                        c.accept(resp);
                    }
                    if (handler != null) {
                        handler.accept(resp);
                    }
                });
            }
            sm.sendForm(player, b.build());
        }
    }
}

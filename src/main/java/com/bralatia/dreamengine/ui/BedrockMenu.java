/*
 * Collects a title, body text and an ordered list of labelled buttons with payloads, then sends
 * them to a player as a Geyser Cumulus simple form through SpigotMaster. The builder methods store
 * state in fields and return this for chaining, and open reads that state when it is called, so
 * the menu must be configured before it is opened. The chosen button's payload goes straight to
 * the confirm or click handler, or, depending on the confirm mode, first through a second modal
 * form that leads to the confirm or cancel handler.
 */
package com.bralatia.dreamengine.ui;

import com.bralatia.dreamengine.api.CrossPlatformMenu;
import com.bralatia.dreamengine.utils.ItemUtil;
import com.neteasemc.spigotmaster.SpigotMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.geysermc.cumulus.form.ModalForm;
import org.geysermc.cumulus.form.SimpleForm;

/**
 * 基岩版菜单
 */
public class BedrockMenu<T> implements CrossPlatformMenu<T> {

    /**
     * May be null, in which case open sends nothing.
     */
    private final SpigotMaster spigotMaster;
    private String title = "";
    private String content = "";
    /**
     * Buttons are kept in insertion order, and the position in this list is the button id the
     * simple form reports back.
     */
    private final List<Button<T>> buttons = new ArrayList<>();
    private ConfirmMode confirmMode = ConfirmMode.NONE;
    /**
     * Optional; when it is null, the confirmation modal falls back to fixed English text.
     */
    private Function<T, ConfirmContent> confirmProvider;

    /**
     * Both onClick and onBedrockClick set this field, so whichever is called last wins.
     */
    private Consumer<ClickEvent<T>> bedrockHandler;
    private Consumer<T> confirmHandler;
    private Consumer<T> cancelHandler;

    public BedrockMenu(SpigotMaster spigotMaster) {
        this.spigotMaster = spigotMaster;
    }

    @Override public CrossPlatformMenu<T> title(String title) { this.title = "§0" + title; return this; }
    @Override public CrossPlatformMenu<T> content(String content) { this.content = content; return this; }

    @Override
    public CrossPlatformMenu<T> button(String label, T payload) {
        buttons.add(new Button<>("§0" + label, payload));
        return this;
    }

    @Override
    public CrossPlatformMenu<T> button(String javaLabel, String bedrockLabel, T payload) {
        // Only the Bedrock label is shown; the Java label is dropped here.
        return button(bedrockLabel, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, String label, T payload) {
        // Slot positions have no meaning in a simple form, so the slot is ignored and the button
        // is appended in call order.
        return button(label, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, String javaLabel, String bedrockLabel, T payload) {
        return button(bedrockLabel, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String label, T payload) {
        buttons.add(new Button<>(material, "§0" + label, payload));
        return this;
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String javaLabel, String bedrockLabel, T payload) {
        buttons.add(new Button<>(material, "§0" + bedrockLabel, payload));
        return this;
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, ItemStack icon, T payload) {
        ItemMeta meta = icon.getItemMeta();
        String name = icon.getType().name();
        if (meta != null) {
            // Uses the item's display name when it has one, and otherwise the material's enum
            // name; for example, an unnamed DIAMOND item is labelled DIAMOND.
            name = meta.hasDisplayName() ? meta.getDisplayName() : name;
        }
        buttons.add(new Button<>(icon.getType(), "§0" + name, payload));
        return this;
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, ItemStack icon, String bedrockLabel, T payload) {
        buttons.add(new Button<>(icon.getType(), "§0" + bedrockLabel, payload));
        return this;
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String label, List<String> lore, T payload) {
        ItemStack item = ItemUtil.builder(material)
                .name("§0" + label)
                .lore(lore.toArray(new String[0]))
                .build();
        // Delegates to the ItemStack overload, which turns the built item's display name back into
        // the button label; the lore stays on the item and is not passed to the form.
        return buttonAt(slot, item, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String javaLabel, String bedrockLabel, List<String> lore, T payload) {
        ItemStack item = ItemUtil.builder(material)
                .name("§0" + javaLabel)
                .lore(lore.toArray(new String[0]))
                .build();
        // The Java label only names the built item; the Bedrock label is what the button shows.
        return buttonAt(slot, item, "§0" + bedrockLabel, payload);
    }

    @Override public CrossPlatformMenu<T> confirmMode(ConfirmMode mode) { this.confirmMode = mode; return this; }

    @Override
    public CrossPlatformMenu<T> confirmContentProvider(Function<T, ConfirmContent> provider) {
        this.confirmProvider = provider;
        return this;
    }

    /**
     * Slot decoration has no counterpart in a simple form, so it is accepted and ignored.
     */
    @Override public CrossPlatformMenu<T> decorateSlot(int slot, ItemStack item) { return this; }

    @Override public CrossPlatformMenu<T> onClick(Consumer<ClickEvent<T>> handler) { this.bedrockHandler = handler; return this; }

    /**
     * Java click handlers are not stored by this class.
     */
    @Override public CrossPlatformMenu<T> onJavaClick(Consumer<ClickEvent<T>> handler) { return this; }

    @Override public CrossPlatformMenu<T> onBedrockClick(Consumer<ClickEvent<T>> handler) { this.bedrockHandler = handler; return this; }

    @Override public CrossPlatformMenu<T> onConfirm(Consumer<T> confirmHandler) { this.confirmHandler = confirmHandler; return this; }

    @Override public CrossPlatformMenu<T> onCancel(Consumer<T> cancelHandler) { this.cancelHandler = cancelHandler; return this; }

    @Override
    public void open(Player player) {
        // Without a SpigotMaster instance the form cannot be sent, so opening quietly does
        // nothing.
        if (spigotMaster == null) {
            return;
        }

        SimpleForm.Builder builder = SimpleForm.builder()
                .title(title)
                .content(content);

        // Buttons are added in list order, so the clicked button id also serves as an index into
        // buttons.
        for (Button<T> b : buttons) {
            builder.button(b.label);
        }

        builder.validResultHandler(response -> {
            int index = response.clickedButtonId();
            // Ignores ids outside the list, such as -1 or any id at or beyond buttons.size().
            if (index < 0 || index >= buttons.size()) return;
            Button<T> btn = buttons.get(index);

            // In NONE and JAVA_ONLY modes the click is final. The confirm handler takes
            // precedence, the click handler runs only when no confirm handler is set, and nothing
            // runs if both are null.
            if (confirmMode == ConfirmMode.NONE || confirmMode == ConfirmMode.JAVA_ONLY) {
                if (confirmHandler != null) confirmHandler.accept(btn.payload);
                else if (bedrockHandler != null) bedrockHandler.accept(new ClickEvent<>(player, btn.payload));
                return;
            }

            // Any other mode asks again with a two-button modal. The defaults apply only when
            // there is no provider or the provider returns null for this payload.
            ConfirmContent c = confirmProvider != null ? confirmProvider.apply(btn.payload) : null;
            ModalForm.Builder modal = ModalForm.builder()
                    .title(c != null ? c.getTitle() : "Confirm?")
                    .content(c != null ? c.getContent() : "Are you sure?")
                    .button1(c != null ? c.getConfirmText() : "Confirm")
                    .button2(c != null ? c.getCancelText() : "Cancel");

            modal.validResultHandler(r -> {
                // button1, the confirm text, reports id 0; any other id counts as a cancel and
                // reaches only the cancel handler.
                if (r.clickedButtonId() == 0) {
                    if (confirmHandler != null) confirmHandler.accept(btn.payload);
                    else if (bedrockHandler != null) bedrockHandler.accept(new ClickEvent<>(player, btn.payload));
                } else {
                    if (cancelHandler != null) cancelHandler.accept(btn.payload);
                }
            });

            // The modal is sent from inside the first form's response handler, so the player sees
            // it as a follow-up after choosing a button.
            spigotMaster.sendForm(player, modal.build());
        });

        spigotMaster.sendForm(player, builder.build());
    }

    /**
     * Holds the label shown on the form, the payload passed to the handlers, and the material
     * recorded for the button.
     */
    private static class Button<T> {
        final String label;
        final T payload;
        final Material material;

        Button(Material material, String label, T payload) {
            this.material = material;
            this.label = label;
            this.payload = payload;
        }

        Button(String label, T payload) {
            // Buttons added without an icon default to PAPER.
            this(Material.PAPER, label, payload);
        }
    }
}

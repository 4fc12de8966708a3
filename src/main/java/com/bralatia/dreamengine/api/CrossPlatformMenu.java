package com.bralatia.dreamengine.api;

import com.bralatia.dreamengine.ui.ClickEvent;
import com.bralatia.dreamengine.ui.ConfirmContent;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Unified menu API that works across both Java Edition inventories and Bedrock forms.
 * <p>
 * Usage:
 * <pre>
 *   CrossUI.menu(player)
 *       .title("菜单")
 *       .buttonAt(0, Material.DIRT, "按钮1", "$data")
 *       .onConfirm(data -> {
 *           // handle confirmation
 *       })
 *       .open(player);
 * </pre>
 */
public interface CrossPlatformMenu<T> {

    enum ConfirmMode {
        /** No confirmation needed */
        NONE,
        /** Confirmation only triggered on Java Edition */
        JAVA_ONLY,
        /** Confirmation only triggered on Bedrock Edition */
        BEDROCK_ONLY,
        /** Confirmation triggered on both platforms */
        BOTH
    }

    // --- Title ---
    CrossPlatformMenu<T> title(String title);

    // --- Content ---
    default CrossPlatformMenu<T> content(String content) {
        // The default is a no-op. Implementations that don't override it silently drop the
        // content.
        return this;
    }

    default CrossPlatformMenu<T> content(List<String> lines) {
        // Lines are joined with newlines, e.g. ["a", "b"] becomes "a\nb". An empty list gives "".
        return content(String.join("\n", lines));
    }

    // --- Buttons ---
    CrossPlatformMenu<T> button(String label, T payload);

    /**
     * By default bedrockLabel is ignored and javaLabel is used on both platforms. The same holds
     * for the other two-label overloads below.
     */
    default CrossPlatformMenu<T> button(String javaLabel, String bedrockLabel, T payload) {
        return button(javaLabel, payload);
    }

    CrossPlatformMenu<T> buttonAt(int slot, String label, T payload);

    default CrossPlatformMenu<T> buttonAt(int slot, String javaLabel, String bedrockLabel, T payload) {
        return buttonAt(slot, javaLabel, payload);
    }

    CrossPlatformMenu<T> buttonAt(int slot, Material material, String label, T payload);

    default CrossPlatformMenu<T> buttonAt(int slot, Material material, String javaLabel, String bedrockLabel, T payload) {
        return buttonAt(slot, material, javaLabel, payload);
    }

    // --- Buttons with ItemStack ---
    CrossPlatformMenu<T> buttonAt(int slot, ItemStack icon, T payload);

    /**
     * The default drops bedrockLabel and keeps only the ItemStack icon.
     */
    default CrossPlatformMenu<T> buttonAt(int slot, ItemStack icon, String bedrockLabel, T payload) {
        return buttonAt(slot, icon, payload);
    }

    // --- Buttons with Material and lore ---
    CrossPlatformMenu<T> buttonAt(int slot, Material material, String label, List<String> lore, T payload);

    default CrossPlatformMenu<T> buttonAt(int slot, Material material, String javaLabel,
                                           String bedrockLabel, List<String> lore, T payload) {
        return buttonAt(slot, material, javaLabel, lore, payload);
    }


    // --- Confirmation ---
    CrossPlatformMenu<T> confirmMode(ConfirmMode mode);

    CrossPlatformMenu<T> confirmContentProvider(Function<T, ConfirmContent> provider);

    CrossPlatformMenu<T> onConfirm(Consumer<T> handler);

    CrossPlatformMenu<T> onCancel(Consumer<T> handler);

    // --- Decoration (Java Edition only, ignored on Bedrock) ---
    CrossPlatformMenu<T> decorateSlot(int slot, ItemStack item);

    // --- Click handling ---
    CrossPlatformMenu<T> onClick(Consumer<ClickEvent<T>> handler);

    default CrossPlatformMenu<T> onLeftClick(Consumer<ClickEvent<T>> handler) {
        // A click with no ClickType counts as a left click. It reaches this handler but never
        // onRightClick's.
        return onJavaClick(ev -> {
            ClickType type = ev.getClickType();
            if (type == null || type.isLeftClick()) handler.accept(ev);
        });
    }

    default CrossPlatformMenu<T> onRightClick(Consumer<ClickEvent<T>> handler) {
        return onJavaClick(ev -> {
            ClickType type = ev.getClickType();
            // Needs a non-null ClickType, so typeless clicks never count as right clicks.
            if (type != null && type.isRightClick()) handler.accept(ev);
        });
    }

    /** Java-only click callback; also valid as a platform-aware entry point */
    default CrossPlatformMenu<T> onJavaClick(Consumer<ClickEvent<T>> handler) {
        // Both platform-specific defaults just register onClick. Any filtering by platform is left
        // to implementations that override them.
        return onClick(handler);
    }

    /** Bedrock-only click callback; also valid as a platform-aware entry point */
    default CrossPlatformMenu<T> onBedrockClick(Consumer<ClickEvent<T>> handler) {
        return onClick(handler);
    }

    // --- Open ---
    void open(Player player);
}

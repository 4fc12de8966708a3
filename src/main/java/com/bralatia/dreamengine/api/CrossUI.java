package com.bralatia.dreamengine.api;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.ui.BedrockMenu;
import com.bralatia.dreamengine.ui.JavaInventoryMenu;
import com.neteasemc.spigotmaster.SpigotMaster;

import org.bukkit.entity.Player;

/**
 * Static facade for the cross-platform menu API.
 * <p>
 * Usage:
 * <pre>
 *   CrossUI.stringMenu(player)
 *       .title("菜单")
 *       .buttonAt(0, Material.DIRT, "按钮1", "$data")
 *       .onClick(ev -> player.sendMessage(ev.getPayload()))
 *       .open(player);
 * </pre>
 */
public class CrossUI {

    /**
     * Creates a platform-aware menu for the given player.
     * Java players get a {@link JavaInventoryMenu}, Bedrock players get a {@link BedrockMenu}.
     *
     * @param player The player to create the menu for
     * @param payloadType The type of the payload object (e.g. String.class, Integer.class)
     * @param <T> The payload type
     * @return A new CrossPlatformMenu instance appropriate for the player's platform
     */
    public static <T> CrossPlatformMenu<T> menu(Player player, Class<T> payloadType) {
        // payloadType is never read; it only fixes T at compile time. A player with no recorded
        // platform counts as Java, so a Bedrock player whose platform event has not arrived yet
        // gets an inventory menu.
        boolean javaPlayer = PlatformAPI.isJavaPlayer(player);
        if (javaPlayer) {
            return new JavaInventoryMenu<>();
        }
        SpigotMaster sm = DreamEngine.getInstance().getSpigotMaster();
        return new BedrockMenu<>(sm);
    }

    /**
     * Convenience overload with payload type inferred from usage.
     */
    public static <T> CrossPlatformMenu<T> menu(Player player) {
        // Default to Object payload; caller can cast or use the typed overload
        return menu(player, (Class<T>) Object.class);
    }

    /**
     * Convenience for integer-payload menus.
     */
    public static CrossPlatformMenu<Integer> integerMenu(Player player) {
        return menu(player, Integer.class);
    }

    /**
     * Convenience for string-payload menus.
     */
    public static CrossPlatformMenu<String> stringMenu(Player player) {
        return menu(player, String.class);
    }
}

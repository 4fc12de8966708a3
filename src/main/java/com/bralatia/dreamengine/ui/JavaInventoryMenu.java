/*
 * Builds a chest-style menu from buttons and decoration items keyed by slot, opens it as a Bukkit
 * inventory sized to the highest used slot, and hands the payload of each clicked button to
 * caller-supplied handlers. The builder calls only fill the buttons and decorations maps, and open
 * reads them, so building must finish before open. open renders every button item, tags it with
 * its slot under the plugin's menu key, and then registers the object as a listener. With
 * confirmation on, a click opens a one-row screen with accept and cancel items at slots 3 and 5,
 * and the payload waits in confirmingPayload until the player chooses or closes. The listener
 * unregisters itself after a confirm-screen choice or when the relevant inventory closes.
 */
package com.bralatia.dreamengine.ui;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.api.CrossPlatformMenu;
import com.bralatia.dreamengine.utils.ItemUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Java 端箱子菜单实现：使用 Bukkit Inventory 渲染按钮，
 * 通过自注册 Listener 监听点击/关闭事件。
 * 仅支持按钮 + 装饰填充，不支持独立文本组件或外部 InventoryHolder。
 * 自动在打开时注册监听器，关闭时注销，对外无需手动 register/unregister。
 */
public class JavaInventoryMenu<T> implements CrossPlatformMenu<T>, Listener {

    // ── 数据存储 ──
    private String title = "";
    /**
     * A slot holds either a button or a decoration, not both, because each adder removes the slot
     * from the other map.
     */
    private final Map<Integer, Button<T>> buttons = new HashMap<>();
    /**
     * Next free candidate for auto-placed buttons. buttonAt pushes it past any explicit slot, so
     * buttonAt(10, ...) followed by button(...) places the second button at 11.
     */
    private int nextSlot = 0;

    // ── 装饰填充 ──
    private final Map<Integer, ItemStack> decorations = new HashMap<>();

    // ── 确认模式 ──
    private CrossPlatformMenu.ConfirmMode confirmMode = CrossPlatformMenu.ConfirmMode.NONE;
    /**
     * Maps a payload to the confirm screen's title and texts. getConfirmTitle calls it again to
     * recognise that screen.
     */
    private Function<T, ConfirmContent> confirmProvider;

    // ── 点击回调 ──
    private Consumer<ClickEvent<T>> javaHandler;
    /**
     * Fired after javaHandler, chosen by the ClickType of the click.
     */
    private Consumer<ClickEvent<T>> leftHandler;
    private Consumer<ClickEvent<T>> rightHandler;
    /**
     * When set, this replaces all click handlers both on direct clicks and on accepting the
     * confirm screen.
     */
    private Consumer<T> confirmHandler;
    private Consumer<T> cancelHandler;

    // ── 运行时 ──
    private Inventory openInv;
    private Inventory confirmOpenInv;
    /**
     * Non-null while a confirm screen is pending. onClose relies on this to keep the listener
     * alive when the main menu closes during the switch.
     */
    private T confirmingPayload;

    // ══════════════════════════════════════════════════════════
    //  构建方法（流式）
    // ══════════════════════════════════════════════════════════

    @Override
    public CrossPlatformMenu<T> title(String title) {
        this.title = "§0" + title;   // 组件 Menu：统一 §0 前缀
        return this;
    }

    @Override
    public CrossPlatformMenu<T> content(String content) {
        // Java Inventory 无自定义文本组件，静默忽略
        return this;
    }

    @Override
    public CrossPlatformMenu<T> button(String label, T payload) {
        // 自增槽位，跳过已有按钮或装饰填充的格子
        while (buttons.containsKey(nextSlot) || decorations.containsKey(nextSlot)) nextSlot++;
        // The loop above skips occupied slots. With buttons at 0 and 1 and a decoration at 2,
        // starting from 0 the button lands on 3.
        buttons.put(nextSlot, new Button<>(Material.PAPER, "§f" + label, payload));
        decorations.remove(nextSlot);   // 移除可能残留的装饰（首次填充前不应有）
        nextSlot++;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> button(String javaLabel, String bedrockLabel, T payload) {
        return button(javaLabel, payload);  // 忽略 bedrock 标签
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, String label, T payload) {
        // The two-argument Button constructor falls back to PAPER as the material.
        buttons.put(slot, new Button<>("§f" + label, payload));
        decorations.remove(slot);       // 移除可能已有的装饰填充
        if (slot >= nextSlot) nextSlot = slot + 1;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, String javaLabel, String bedrockLabel, T payload) {
        return buttonAt(slot, javaLabel, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String label, T payload) {
        buttons.put(slot, new Button<>(material, "§f" + label, payload));
        decorations.remove(slot);
        if (slot >= nextSlot) nextSlot = slot + 1;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String javaLabel, String bedrockLabel, T payload) {
        return buttonAt(slot, material, javaLabel, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, ItemStack icon, T payload) {
        buttons.put(slot, new Button<>(icon, payload));
        decorations.remove(slot);
        if (slot >= nextSlot) nextSlot = slot + 1;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, ItemStack icon, String bedrockLabel, T payload) {
        return buttonAt(slot, icon, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String label, List<String> lore, T payload) {
        // The built stack already carries the §f-prefixed name. The ItemStack constructor of
        // Button then prepends another §f to it.
        ItemStack stack = ItemUtil.builder(material)
                .name("§f" + label)
                .lore(lore.toArray(new String[0]))
                .build();
        return buttonAt(slot, stack, payload);
    }

    @Override
    public CrossPlatformMenu<T> buttonAt(int slot, Material material, String javaLabel, String bedrockLabel, List<String> lore, T payload) {
        return buttonAt(slot, material, javaLabel, lore, payload);
    }

    @Override
    public CrossPlatformMenu<T> confirmMode(CrossPlatformMenu.ConfirmMode mode) {
        this.confirmMode = mode;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> confirmContentProvider(Function<T, ConfirmContent> provider) {
        this.confirmProvider = provider;
        return this;
    }

    /**
     * 设置装饰填充 —— Java Inventory 强制注入 §f 前缀（组件 Menu 统一前缀规则）。
     */
    @Override
    public CrossPlatformMenu<T> decorateSlot(int slot, ItemStack item) {
        // A null item clears the decoration at that slot and leaves buttons untouched.
        if (item == null) {
            decorations.remove(slot);
            return this;
        }
        // The clone lets the prefix be added without touching the caller's stack.
        ItemStack cloned = item.clone();
        ItemMeta meta = cloned.getItemMeta();
        if (meta != null) {
            if (meta.hasDisplayName()) {
                meta.setDisplayName("§f" + meta.getDisplayName());
            } else {
                // A single space hides the item's default name when the player hovers over it.
                meta.setDisplayName(" ");
            }
            cloned.setItemMeta(meta);
        }
        // 防止与按钮重复：装饰填充不应覆盖按钮
        buttons.remove(slot);
        decorations.put(slot, cloned);
        return this;
    }

    // ── 点击回调 ──

    @Override
    public CrossPlatformMenu<T> onClick(Consumer<ClickEvent<T>> handler) {
        // onClick and onJavaClick write the same field, so whichever is called last wins.
        this.javaHandler = handler;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> onJavaClick(Consumer<ClickEvent<T>> handler) {
        this.javaHandler = handler;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> onLeftClick(Consumer<ClickEvent<T>> handler) {
        this.leftHandler = handler;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> onRightClick(Consumer<ClickEvent<T>> handler) {
        this.rightHandler = handler;
        return this;
    }

    /**
     * The handler is dropped, so it never runs on this menu.
     */
    @Override
    public CrossPlatformMenu<T> onBedrockClick(Consumer<ClickEvent<T>> handler) {
        // Java 端不触发基岩回调
        return this;
    }

    @Override
    public CrossPlatformMenu<T> onConfirm(Consumer<T> confirmHandler) {
        this.confirmHandler = confirmHandler;
        return this;
    }

    @Override
    public CrossPlatformMenu<T> onCancel(Consumer<T> cancelHandler) {
        this.cancelHandler = cancelHandler;
        return this;
    }

    // ── 打开 ──

    @Override
    public void open(Player player) {
        // Row count covers the highest slot. If slot 13 is the highest, (13 + 1) / 9.0 = 1.56
        // rounds up to 2 rows, which is 18 slots. An empty menu gives maxSlot -1, so 0 rows, which
        // is clamped up to 1.
        int maxSlot = -1;
        if (!buttons.isEmpty()) maxSlot = Math.max(maxSlot, Collections.max(buttons.keySet()));
        if (!decorations.isEmpty()) maxSlot = Math.max(maxSlot, Collections.max(decorations.keySet()));
        int rows = (int) Math.ceil((maxSlot + 1) / 9.0);
        rows = Math.max(1, Math.min(6, rows));

        // The player is the inventory holder. The title carries the §0 prefix added by title().
        Inventory inv = Bukkit.createInventory(player, rows * 9, title);

        // ── 填入按钮 ──
        for (Map.Entry<Integer, Button<T>> entry : buttons.entrySet()) {
            int slot = entry.getKey();
            Button<T> b = entry.getValue();
            ItemStack item;
            if (b.icon != null) {
                item = b.icon.clone();
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    // Custom icons are cloned before the slot is written into the item's
                    // persistent data under the menu key, so the stored Button icon stays
                    // unchanged.
                    meta.getPersistentDataContainer().set(
                            DreamEngine.getInstance().getMenuKey(),
                            PersistentDataType.INTEGER, slot);
                    item.setItemMeta(meta);
                }
            } else {
                item = ItemUtil.builder(b.material)
                        .name(b.label)
                        .meta(m -> m.getPersistentDataContainer().set(
                                DreamEngine.getInstance().getMenuKey(),
                                PersistentDataType.INTEGER, slot))
                        .build();
            }
            // Buttons at slots beyond six rows, or at negative slots, are silently not rendered.
            if (slot >= 0 && slot < inv.getSize()) {
                inv.setItem(slot, item);
            }
        }

        // ── 填入装饰 ──
        decorations.forEach(inv::setItem);

        player.openInventory(inv);
        // openInv identifies this menu's inventory in the listener methods that follow.
        openInv = inv;

        // 自动注册自身为事件监听器，关闭时自动注销
        Bukkit.getPluginManager().registerEvents(this, DreamEngine.getInstance());
    }

    // ── 点击处理 ──

    private void handleClick(Player player, int slot, ClickType clickType) {
        // Clicks on decorations or empty slots find no button and do nothing.
        Button<T> btn = buttons.get(slot);
        if (btn == null) return;

        // BEDROCK_ONLY means no confirmation on this side, so it takes the same direct path as
        // NONE.
        if (confirmMode == CrossPlatformMenu.ConfirmMode.NONE || confirmMode == CrossPlatformMenu.ConfirmMode.BEDROCK_ONLY) {
            // 直接点击执行
            if (confirmHandler != null) {
                confirmHandler.accept(btn.payload);
            } else {
                ClickEvent<T> ev = new ClickEvent<>(player, btn.payload, clickType);
                if (javaHandler != null) javaHandler.accept(ev);
                // A null click type counts as a left click. A SHIFT_RIGHT click fires javaHandler
                // and then rightHandler.
                if (clickType == null || clickType.isLeftClick()) if (leftHandler != null) leftHandler.accept(ev);
                if (clickType != null && clickType.isRightClick()) if (rightHandler != null) rightHandler.accept(ev);
            }
        } else {
            // 弹出 Java 确认界面
            String title = "Confirm?", confirm = "Confirm", cancel = "Cancel";
            // The defaults stay unless the provider exists and returns non-null content.
            if (confirmProvider != null) {
                ConfirmContent cc = confirmProvider.apply(btn.payload);
                if (cc != null) {
                    title = cc.getTitle();
                    confirm = cc.getConfirmText();
                    cancel = cc.getCancelText();
                }
            }

            Inventory confirmInv = Bukkit.createInventory(player, 9, title);
            ItemStack yes = ItemUtil.builder(Material.GREEN_WOOL).name(confirm).build();
            ItemStack no = ItemUtil.builder(Material.RED_WOOL).name(cancel).build();
            confirmInv.setItem(3, yes);
            confirmInv.setItem(5, no);
            // The payload is stored before the confirm inventory opens, because opening it closes
            // the main menu. onClose then sees a non-null payload and keeps the listener
            // registered.
            confirmingPayload = btn.payload;
            confirmOpenInv = confirmInv;
            player.openInventory(confirmInv);
        }
    }

    // ── 事件监听 ──

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Only clicks whose inventory is the opened main menu take this branch. Every such click
        // is cancelled, so items cannot be taken out.
        if (event.getInventory().equals(openInv)) {
            event.setCancelled(true);
            // Raw slots below the menu size belong to the top inventory. Clicks in the player's
            // own inventory are cancelled but not handled.
            if (event.getRawSlot() >= 0 && event.getRawSlot() < openInv.getSize()) {
                handleClick((Player) event.getWhoClicked(), event.getRawSlot(), event.getClick());
            }
        } else if (confirmingPayload != null && confirmOpenInv != null
                && event.getInventory().equals(confirmOpenInv)
                && event.getView().getTitle().equals(getConfirmTitle())) {
            // Reached only when both the inventory and the view title match the confirm screen.
            // The title is recomputed from the provider each time.
            event.setCancelled(true);
            // Slot 3 holds the accept item and slot 5 the cancel item. Clicks on any other slot
            // are cancelled and ignored.
            if (event.getRawSlot() == 3) {
                // 确认
                if (confirmHandler != null) {
                    confirmHandler.accept(confirmingPayload);
                } else {
                    ClickType type = event.getClick();
                    ClickEvent<T> ev = new ClickEvent<>((Player) event.getWhoClicked(), confirmingPayload, type);
                    if (javaHandler != null) javaHandler.accept(ev);
                    if (type == null || type.isLeftClick()) if (leftHandler != null) leftHandler.accept(ev);
                    if (type != null && type.isRightClick()) if (rightHandler != null) rightHandler.accept(ev);
                }
                // The pending state is cleared before closeInventory, so the close event matches
                // neither condition in onClose. Unregistering is done explicitly here instead.
                confirmingPayload = null;
                confirmOpenInv = null;
                event.getWhoClicked().closeInventory();
                unregister();
            } else if (event.getRawSlot() == 5) {
                // 取消
                if (cancelHandler != null) cancelHandler.accept(confirmingPayload);
                confirmingPayload = null;
                confirmOpenInv = null;
                event.getWhoClicked().closeInventory();
                unregister();
            }
        }
    }

    /**
     * The payload is passed through the provider again, so the provider must return the same title
     * each time for the confirm click to match.
     */
    private String getConfirmTitle() {
        if (confirmProvider != null && confirmingPayload != null) {
            ConfirmContent cc = confirmProvider.apply(confirmingPayload);
            if (cc != null) {
                return cc.getTitle();
            }
        }
        return "Confirm?";
    }

    /**
     * The close of the main menu unregisters only when no confirmation is pending. The close of a
     * pending confirm screen counts as a cancel without calling cancelHandler.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // 切换到确认界面时主菜单会先关闭，此时保留监听与待确认内容
        if ((event.getInventory().equals(openInv) && confirmingPayload == null) ||
                (confirmingPayload != null && confirmOpenInv != null
                        && event.getInventory().equals(confirmOpenInv))) {
            unregister();
            confirmingPayload = null;
            confirmOpenInv = null;
        }
    }

    /**
     * Removes only this instance from both handler lists. Other listeners keep receiving the
     * events.
     */
    private void unregister() {
        InventoryClickEvent.getHandlerList().unregister(this);
        InventoryCloseEvent.getHandlerList().unregister(this);
    }

    // ── 内部按钮实体 ──

    private static class Button<T> {
        final String label;
        final T payload;
        final Material material;
        final ItemStack icon;  // 非 null 时优先使用此自定义物品

        Button(Material material, String label, T payload) {
            this.material = material;
            this.label = label;
            this.payload = payload;
            this.icon = null;
        }

        Button(String label, T payload) {
            this(Material.PAPER, label, payload);
        }

        /**
         * The material comes from the icon's type. The label stays blank because the icon's own
         * name is what gets displayed.
         */
        Button(ItemStack icon, T payload) {
            this.material = icon.getType();
            this.payload = payload;
            // 强制 §f 前缀（组件 Menu 统一规则）
            ItemStack cloned = icon.clone();
            ItemMeta meta = cloned.getItemMeta();
            // Icons without a display name keep the item's default name unprefixed.
            if (meta != null && meta.hasDisplayName()) {
                meta.setDisplayName("§f" + meta.getDisplayName());
                cloned.setItemMeta(meta);
            }
            this.label = " ";  // icon 按钮标签为空，由 icon 自带名称显示
            this.icon = cloned;
        }
    }
}

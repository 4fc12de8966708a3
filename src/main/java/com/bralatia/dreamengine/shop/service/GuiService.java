/*
 * Drives the shop menus. openShopList shows each shop whose conditions all pass, and a click opens
 * openShopDetail, which lays out decorations and visible items. An item click rechecks the
 * purchase conditions, then either asks for confirmation (non-stackable) or opens
 * openQuantityMenu, and each path ends in PurchaseService.execute. Menus carry only string or
 * integer payloads (shop id, item key, quantity), and the clicked object is looked up again from
 * ShopManager or the shop's item list. Names and lore are run through PlaceholderUtil per player
 * on clones of the stored icons, so the configured ItemStacks stay unchanged.
 */
package com.bralatia.dreamengine.shop.service;

import com.bralatia.dreamengine.api.CrossPlatformMenu;
import com.bralatia.dreamengine.api.CrossUI;
import com.bralatia.dreamengine.api.PlatformAPI;
import com.bralatia.dreamengine.shop.manager.ShopManager;
import com.bralatia.dreamengine.shop.model.Shop;
import com.bralatia.dreamengine.shop.model.ShopItem;
import com.bralatia.dreamengine.ui.ElementsForm;
import com.bralatia.dreamengine.utils.ItemUtil;
import com.bralatia.dreamengine.utils.PlaceholderUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Shop GUI service: inventory menus for Java players and forms for Bedrock players.
 */
public class GuiService {
    private final ShopManager shopManager;

    public GuiService(ShopManager manager) {
        this.shopManager = manager;
    }

    public void openShopList(Player player) {
        List<Shop> shops = new ArrayList<>(shopManager.getShops().values());
        // Visibility filter
        shops.removeIf(s -> s.getConditions().stream().anyMatch(c -> !c.test(player)));

        CrossPlatformMenu<String> menu = CrossUI.stringMenu(player);
        menu.title("梦幻商店列表");
        // Shops fill slots from 0 upward in the order the manager's map returns them.
        int slot = 0;
        for (Shop shop : shops) {
            // store only id in payload, prepare placeholder-applied icon & label
            String id = shop.getId();
            ItemStack icon = shop.getIcon().clone();
            ItemMeta meta = icon.getItemMeta();
            // The id is used as the label only when the icon has no meta.
            String label = id;
            if (meta != null) {
                String name = PlaceholderUtil.applyPlaceholders(player, meta.getDisplayName());
                meta.setDisplayName(name);
                List<String> lore = meta.getLore();
                if (lore != null) {
                    meta.setLore(lore.stream().map(l -> PlaceholderUtil.applyPlaceholders(player, l)).toList());
                }
                icon.setItemMeta(meta);
                label = name;
            }
            menu.buttonAt(slot++, icon, label, id);
        }
        // The payload id is resolved again through the manager; if it no longer maps to a shop,
        // openShopDetail returns on null.
        menu.onClick(ev -> openShopDetail(player, shopManager.getShop(ev.getPayload())));
        menu.open(player);
    }

    public void openShopDetail(Player player, Shop shop) {
        if (shop == null) return;
        // Build filtered list of items according to visibility conditions
        List<ShopItem> items = new ArrayList<>();
        for (ShopItem it : shop.getItems()) {
            // An item is shown only when every one of its visibility conditions passes; an empty
            // list shows it.
            boolean visible = it.getVisibleConditions().stream().allMatch(c -> c.test(player));
            if (visible) items.add(it);
        }
        CrossPlatformMenu<String> menu = CrossUI.stringMenu(player);
        // 标题也应用占位符
        menu.title(PlaceholderUtil.applyPlaceholders(player, shop.getIcon().getItemMeta().getDisplayName()));
        // This counter hands out slots to items that have no fixed slot.
        int autoSlot = 0;
        // decorations first
        for (Shop.MenuDecoration d : shop.getDecorations()) {
            for (int sl : d.getSlots()) {
                menu.decorateSlot(sl, ItemUtil.builder(d.getMaterial())
                        .name(PlaceholderUtil.applyPlaceholders(player, d.getLabel()))
                        .lore(d.getLore()==null? new String[0] : d.getLore().stream().map(l -> PlaceholderUtil.applyPlaceholders(player, l)).toArray(String[]::new))
                        .build());
            }
        }
        // then items
        for (ShopItem it : items) {
            int slot = it.getSlot();
            // Example: items with slots -1, 10, -1 land in 0, 10 and 1. The counter does not skip
            // slots already taken by decorations or fixed items.
            if (slot < 0) slot = autoSlot++;
            // 占位符处理后的图标
            ItemStack icon = it.getIcon().clone();
            ItemMeta meta = icon.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(PlaceholderUtil.applyPlaceholders(player, meta.getDisplayName()));
                List<String> lore = meta.getLore();
                if (lore != null) meta.setLore(lore.stream().map(l -> PlaceholderUtil.applyPlaceholders(player, l)).toList());
                icon.setItemMeta(meta);
            }
            // The payload is the item key, which the click handler matches again below.
            menu.buttonAt(slot, icon, it.getKey());
        }
        menu.onClick(ev -> {
            // The lookup searches all of the shop's items, not only the visible ones, and takes
            // the first item with that key.
            ShopItem item = shop.getItems().stream().filter(i -> i.getKey().equals(ev.getPayload())).findFirst().orElse(null);
            if (item == null) return;
            // Conditions are checked again at click time; checkBuyConditions already messages the
            // player on failure.
            if (!PurchaseService.checkBuyConditions(player, item)) return;

            if (item.isStackable()) {
                openQuantityMenu(player, shop.getId(), item);
            } else {
                // Confirm carries payload 1 and cancel carries 0; only 1 buys, and always a
                // quantity of one.
                CrossUI.menu(player, Integer.class)
                        .title("确认购买")
                        .buttonAt(3, Material.LIME_WOOL, "确认", 1)
                        .buttonAt(5, Material.RED_WOOL, "取消", 0)
                        .onClick(resp -> {
                            // The inventory closes on either choice, before any purchase runs.
                            resp.getPlayer().closeInventory();
                            if (resp.getPayload() == 1) {
                                PurchaseService.execute(player, shop.getId(), item, 1);
                            }
                        })
                        .open(player);
            }
        });
        menu.open(player);
    }

    private void openQuantityMenu(Player player, String shopId, ShopItem item) {
        // Java-edition players get an inventory menu; every other player gets an ElementsForm
        // slider.
        if (PlatformAPI.isJavaPlayer(player)) {
            // Java: Integer menu (1,16,32,64)
            CrossPlatformMenu<Integer> menu = CrossUI.integerMenu(player);
            menu.title("选择数量");
            // The two arrays pair by index: 1 goes to slot 1, 16 to slot 3, 32 to slot 5 and 64 to
            // slot 7.
            int[] qtyOptions = {1, 16, 32, 64};
            int[] slots = {1, 3, 5, 7};
            for (int i = 0; i < qtyOptions.length; i++) {
                int qty = qtyOptions[i];
                // The lore previews totals; for example, a unit price of 25 money times 16 shows
                // 400.
                long money = item.getPriceMoney() * qty;
                // Points are cast to int the same way PurchaseService.charge does, so the preview
                // matches the amount charged.
                int pt = (int)(item.getPricePoint() * qty);
                List<String> lore = new ArrayList<>();
                if (money > 0) lore.add("§7金币: " + money);
                if (pt > 0) lore.add("§7点券: " + pt);
                lore.add("§7点击购买 " + qty + " 个");
                menu.buttonAt(slots[i], Material.PAPER, "×" + qty, lore, qty);
            }
            menu.onClick(ev -> {
                // The purchase runs first and the inventory closes afterwards.
                PurchaseService.execute(player, shopId, item, ev.getPayload());
                ev.getPlayer().closeInventory();
            });
            menu.open(player);
        } else {
            // Bedrock: Custom Form slider
            long m = item.getPriceMoney(); int pt = (int)item.getPricePoint();
            // The label lists only the non-zero unit prices, joined with " & " when both are set.
            ElementsForm.Builder form = ElementsForm.builder()
                    .title("§6选择数量")
                    .label("单价: " + (m>0? m+" 金币" : "") + (m>0&&pt>0? " & " : "") + (pt>0? pt+" 点券" : ""))
                    .slider("数量", 1.0F, 64.0F, 1.0F, 1.0F, quantity -> {
                        PurchaseService.execute(player, shopId, item, quantity.intValue());
                    });
            form.open(player);
        }
    }
}

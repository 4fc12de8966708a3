/*
 * Handles the shop command. reload re-reads shop config, no arguments opens the shop list, one
 * argument opens a shop, and two arguments buy one of an item. Each stage clears its gate
 * (permission, player sender, shop open conditions, buy conditions) before going on.
 */
package com.bralatia.dreamengine.shop.command;

import com.bralatia.dreamengine.shop.manager.ShopManager;
import com.bralatia.dreamengine.shop.model.Shop;
import com.bralatia.dreamengine.shop.model.ShopItem;
import com.bralatia.dreamengine.shop.service.GuiService;
import com.bralatia.dreamengine.shop.service.PurchaseService;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShopCommand implements CommandExecutor {

    private final ShopManager manager;
    private final GuiService gui;

    public ShopCommand(ShopManager manager) {
        this.manager = manager;
        this.gui = new GuiService(manager);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        /* ---------- reload ---------- */
        if (args.length >= 1 && args[0].equalsIgnoreCase("reload")) {

            /* --------- 0. 权限检查 --------- */
            if (!sender.hasPermission("dreamengine.shop.reload")) {
                sender.sendMessage("§cNo permission");
                return true;
            }

            // Reload is handled before the player check so the console can use it too.
            manager.loadShops();
            sender.sendMessage("§aShop config reloaded, loaded " + manager.getShops().size() + " shops");
            return true;
        }

        if (!(sender instanceof Player p)) { sender.sendMessage("§cPlayer only"); return true; }

        /* ---------- 无参数：商店列表 ---------- */
        if (args.length == 0) { gui.openShopList(p); return true; }

        /* ---------- <shop_id> ---------- */
        String shopId = args[0];
        Shop shop = manager.getShop(shopId);
        if (shop == null) { p.sendMessage("§c商店不存在"); return true; }

        // 打开门槛
        if (!shop.getConditions().stream().allMatch(c -> c.test(p))) {
            // Reached when any open condition fails; allMatch over an empty list is true, so a
            // shop with no conditions always opens.
            p.sendMessage("§c你无法打开此商店");
            return true;
        }

        if (args.length == 1) { gui.openShopDetail(p, shop); return true; }

        /* ---------- <shop_id> <item> ---------- */
        String itemKey = args[1];
        // Item keys match case-insensitively and the first match wins; arguments past the second
        // are ignored.
        ShopItem item = shop.getItems().stream().filter(i -> i.getKey().equalsIgnoreCase(itemKey)).findFirst().orElse(null);
        if (item == null) { p.sendMessage("§c商品不存在"); return true; }

        // 先检查购买条件
        if (!PurchaseService.checkBuyConditions(p, item)) return true;

        // 通过全部条件 → 走扣费/给货
        PurchaseService.execute(p, shopId, item, 1);
        return true;
    }
}

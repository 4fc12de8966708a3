/*
 * Carries out a purchase in a fixed order: charge takes money and then points through EconomyAPI,
 * execute runs the item's console commands with placeholders filled in, messages the player, and
 * finally calls PurchaseLogger. checkBuyConditions is separate from execute; GuiService calls it
 * before showing the confirmation or quantity menu.
 */
package com.bralatia.dreamengine.shop.service;

import com.bralatia.dreamengine.api.EconomyAPI;
import com.bralatia.dreamengine.shop.model.ShopItem;
import com.bralatia.dreamengine.utils.PlaceholderUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Purchase logic core.
 */
public class PurchaseService {
    /**
     * Check the item's buy conditions and notify the player if they are not met.
     * @return true if all conditions pass
     */
    public static boolean checkBuyConditions(Player player, ShopItem item) {
        // An item with no purchase conditions passes.
        if (!item.getBuyConditions().stream().allMatch(c -> c.test(player))) {
            player.sendMessage("§c你不满足购买条件");
            return false;
        }
        return true;
    }

    /**
     * Money is taken first. If taking the points then fails, the money is given back. Example:
     * unit prices of 10 money and 2 points at quantity 3 take 30 money and then 6 points; if the
     * points fail, the 30 is returned.
     */
    private static boolean charge(Player player, ShopItem item, int quantity) {
        long totalMoney = item.getPriceMoney() * quantity;
        // The point total is computed as a long and then narrowed to int.
        int totalPoint = (int) (item.getPricePoint() * quantity);
        if (totalMoney > 0) {
            if (!EconomyAPI.takeMoney(player, totalMoney)) {
                player.sendMessage("§c金币不足，共需 " + totalMoney);
                return false;
            }
        }
        if (totalPoint > 0) {
            if (!EconomyAPI.takePoints(player, totalPoint)) {
                if (totalMoney > 0) EconomyAPI.giveMoney(player, totalMoney);
                player.sendMessage("§c点券不足，共需 " + totalPoint);
                return false;
            }
        }
        return true;
    }

    /**
     * Execute purchase.
     * @param player buyer
     * @param shopId shop id (for logging)
     * @param item   shop item
     * @param quantity item quantity
     * @return true if success
     */
    public static boolean execute(Player player, String shopId, ShopItem item, int quantity) {
        if (!charge(player, item, quantity)) {
            return false;
        }
        // 发放（执行指令）
        List<String> templates = item.getCommands();
        // A template with %quantity% runs once with the number filled in; otherwise it runs
        // quantity times. Example at quantity 16: "give %player% diamond %quantity%" runs once
        // with 16, while "give %player% diamond 1" runs 16 times.
        for (String rawCmd : templates) {
            String cmd = rawCmd.replace("%player%", player.getName());
            if (cmd.contains("%quantity%")) {
                cmd = cmd.replace("%quantity%", String.valueOf(quantity));
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
            } else {
                for (int i = 0; i < quantity; i++) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
                }
            }
        }
        // The success message uses the icon's display name and adds " x" with the quantity only
        // when it is above 1.
        String name = item.getIcon().getItemMeta().getDisplayName();
        String suffix = quantity>1? " x" + quantity : "";
        player.sendMessage("§a购买成功：" + PlaceholderUtil.applyPlaceholders(player, name) + suffix);
        // Log
        PurchaseLogger.log(player, shopId, item.getKey(), quantity);
        return true;
    }
}

/*
 * Shows pending mails as a 54-slot chest inventory: the top 45 slots hold one display item per
 * mail, the bottom row is a glass-pane frame with a close barrier in its middle, and clicking a
 * mail slot receives that mail and closes the view. A per-player slot-to-mail map is filled
 * whenever contents are built and removed when a mailbox inventory closes; click handling reads
 * only this map. Mailbox inventories are recognised by their DreamMailHolder, and the async open
 * builds contents off the main thread, then opens the inventory on it.
 */
package com.bralatia.dreamengine.mail.gui;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.mail.MailService;
import com.bralatia.dreamengine.mail.model.Mail;
import com.bralatia.dreamengine.utils.ItemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class DreamMailGui implements Listener {

    /**
     * One shared instance, created at class load and returned by getInstance.
     */
    private static final DreamMailGui instance = new DreamMailGui();

    public static DreamMailGui getInstance() {
        return instance;
    }

    // 存储邮箱中的邮件
    private static final Map<Player, Map<Integer, Mail>> receivedMailMap = new ConcurrentHashMap<>();

    public ItemStack[] getContents(Player player) {
        // Six rows of nine: slots 0 to 44 take mails and 45 to 53 form the bottom row.
        ItemStack[] contents = new ItemStack[54];
        // 找出前45个要显示的邮件图标物
        Map<Integer, Mail> receivedMails = new HashMap<>();
        // Mails keep the order returned here; only the first 45 get slots 0 to 44 and the rest are
        // not shown.
        List<Mail> mails = MailService.getPendingMails(player.getUniqueId());
        int idx = 0;
        for(final Mail mail : mails) {
            if(idx >= 45) break;
            receivedMails.put(idx++, mail);
        }
        // Building contents always replaces this player's previous slot mapping, whichever caller
        // asked for them.
        receivedMailMap.put(player, receivedMails);
        for (Integer i : receivedMails.keySet()) {
            Mail receivedMail = receivedMails.get(i);
            contents[i] = receivedMail.toDisplayItem();
        }

        // 边框
        int[] frameSlots = new int[]{45, 46, 47, 48, 49, 50, 51, 52, 53};
        for (int i : frameSlots) {
            // Every bottom-row slot gets a pane first; slot 49 is overwritten with the close
            // button just after.
            contents[i] = ItemUtil.builder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        }

        // 关闭按钮
        contents[49] = ItemUtil.builder(Material.BARRIER).name("§6§L◎ §c关闭 §6§L◎").build();

        return contents;
    }

    /**
     * Builds the inventory on the calling thread, with the same mapping update as getContents.
     */
    public Inventory getInventory(Player player) {
        DreamMailHolder holder = new DreamMailHolder();
        Inventory inventory = Bukkit.createInventory(holder, 54, player.getName() + "的邮箱");

        inventory.setContents(getContents(player));

        return inventory;
    }

    public void openInventoryAsync(final Player player) {
        // 异步获取 contents
        new BukkitRunnable() {
            @Override
            public void run() {
                // getContents also stores the mapping from this async thread; it is captured right
                // away so it can be put back after opening.
                final ItemStack[] contents = getContents(player);
                final Map<Integer, Mail> mails = receivedMailMap.get(player);

                // 同步打开 Inventory
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        DreamMailHolder holder = new DreamMailHolder();
                        Inventory inv = Bukkit.createInventory(holder, 54, player.getName() + "的邮箱");
                        inv.setContents(contents);
                        player.openInventory(inv);
                        // 旧邮箱窗口的关闭事件会移除映射，打开后重新放入
                        if (mails != null) receivedMailMap.put(player, mails);
                    }
                }.runTask(DreamEngine.getInstance());
            }
        }.runTaskAsynchronously(DreamEngine.getInstance());
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClickEvent(InventoryClickEvent event) {
        Inventory inventory = event.getInventory();
        if (inventory == null) return;
        if (!(inventory.getHolder() instanceof DreamMailHolder)) return;
        // Every click while a mailbox is open is cancelled, including in the player's own
        // inventory, so no item can be moved.
        event.setCancelled(true);
        // 原始槽位：只有上方邮箱界面的槽位才小于54
        int slotId = event.getRawSlot();
        Player player = (Player) event.getWhoClicked();
        // Raw slot 49 is the barrier in the bottom row, so it closes the view instead of receiving
        // anything.
        if (slotId == 49) {
            player.closeInventory();
            return;
        }
        Map<Integer, Mail> playerMailMap = receivedMailMap.get(player);
        // With no mapping, for example after it was removed on close, the view cannot be matched
        // to mails and is closed.
        if (playerMailMap == null) {
            player.closeInventory();
            return;
        }
        // Frame slots, empty mail slots and player-inventory slots have no key, so their clicks do
        // nothing further.
        if (!playerMailMap.containsKey(slotId)) {
            return;
        }
        final Mail receivedMail = playerMailMap.get(slotId);
        // 领取这个邮件
        receivedMail.receive(player);
        // Closing fires the close event, which drops the mapping; the player has to reopen to see
        // the updated list.
        player.closeInventory();
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryCloseEvent(InventoryCloseEvent event) {
        Inventory inventory = event.getInventory();
        // Dropping the mapping on close keeps clicks from reaching mails for a mailbox no longer
        // shown.
        if (inventory.getHolder() instanceof DreamMailHolder) {
            Player player = (Player) event.getPlayer();
            receivedMailMap.remove(player);
        }
    }

}

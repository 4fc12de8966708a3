/*
 * Represents one mail that carries rewards (console commands, money, points and items) along with
 * a display name, description lines and an expiry in days. A Mail is built from raw values, from a
 * MailTemplate, or from a database row through fromResultSet, which is the only path here that
 * sets a real id and send date. send and sendAsync pass the mail to MailService and notify the
 * recipient if they are online. receive checks for free slots, marks the mail received by id and
 * then applies every reward. isExpired and toDisplayItem both treat a negative expiry as the
 * configured default.
 */
package com.bralatia.dreamengine.mail.model;

import com.bralatia.dreamengine.api.EconomyAPI;
import com.bralatia.dreamengine.mail.ConfigManager;
import com.bralatia.dreamengine.mail.MailService;
import com.bralatia.dreamengine.mail.util.MailUtils;
import com.bralatia.dreamengine.utils.ItemUtil;
import com.bralatia.dreamengine.utils.MessageUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Mail {

    /**
     * Stays -1 until fromResultSet sets it from the row, and receive ignores any mail whose id is
     * not positive.
     */
    private int id = -1;
    /**
     * Defaults to the time of construction, and fromResultSet overwrites it with the stored
     * send_time, which is the date that expiry is counted from.
     */
    private Date sendDate = new Date();

    private final String displayName;
    private final List<String> description;
    /**
     * 0 means the mail never expires, a negative value means the configured default is used, and a
     * positive value is a number of days.
     */
    private final int expirationDays;
    private final List<String> commands;
    private final double money;
    private final int points;
    private final List<ItemStack> items;

    public Mail(String displayName,
                List<String> description,
                int expirationDays,
                List<String> commands,
                double money,
                int points,
                List<ItemStack> items) {
        // Replaces every & with § for colour codes, including any & that was meant literally;
        // displayName must not be null or the constructor throws.
        this.displayName = displayName.replaceAll("&", "§");

        if (description == null) {
            this.description = new ArrayList<>();
        } else {
            this.description = description.stream()
                    .map(s -> s.replaceAll("&", "§"))
                    .collect(Collectors.toList());
        }

        this.expirationDays = expirationDays;
        // Commands and items are copied into new lists, so later changes to the caller's lists do
        // not reach this mail; a null argument becomes an empty list.
        this.commands = commands == null ? new ArrayList<>() : new ArrayList<>(commands);
        this.money = money;
        this.points = points;
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public Mail(MailTemplate template) {
        this(
                template.getDisplayName(),
                template.getDescription(),
                template.getExpirationDays(),
                template.getCommands(),
                template.getMoney(),
                template.getPoints(),
                template.getItems()
        );
    }

    /**
     * Builds a Mail from the current row and then restores id and send_time, which the constructor
     * does not set. Any failure, including a null send_time or display_name, prints the stack
     * trace and returns null.
     */
    public static Mail fromResultSet(ResultSet resultSet) {
        try {
            int id = resultSet.getInt("id");

            Timestamp ts = resultSet.getTimestamp("send_time");
            Date sendDate = new Date(ts.getTime());

            String displayName = resultSet.getString("display_name");

            // Description and commands are stored as newline-joined text, and items as ;-joined
            // item strings, in the formats MailUtils uses.
            List<String> description =
                    MailUtils.deserializeLines(resultSet.getString("description"));

            int expirationDays = resultSet.getInt("expiration_days");

            List<String> commands =
                    MailUtils.deserializeLines(resultSet.getString("commands"));

            double money = resultSet.getDouble("money");
            int points = resultSet.getInt("points");

            List<ItemStack> items =
                    MailUtils.deserializeItems(resultSet.getString("items"));

            Mail mail = new Mail(
                    displayName,
                    description,
                    expirationDays,
                    commands,
                    money,
                    points,
                    items
            );

            mail.id = id;
            mail.sendDate = sendDate;

            return mail;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs each command as the console with every %player% replaced by the receiver's name, so
     * "give %player% diamond 1" for a player named Steve runs "give Steve diamond 1".
     */
    private void sendCommands(Player player) {
        if (commands == null) return;

        for (String command : commands) {
            if (command == null) continue;

            Bukkit.dispatchCommand(
                    Bukkit.getConsoleSender(),
                    command.replaceAll("%player%", player.getName())
            );
        }
    }

    /**
     * Money and points are given only when the amount is positive, so zero or negative values are
     * skipped.
     */
    private void giveMoney(Player player) {
        if (money > 0) {
            EconomyAPI.giveMoney(player, money);
        }
    }

    private void givePoints(Player player) {
        if (points > 0) {
            EconomyAPI.givePoints(player, points);
        }
    }

    /**
     * Each stack is cloned before it is added, so the mail keeps its own stacks. Whatever addItem
     * returns as leftover is dropped at the player's location. The warning message and title are
     * sent once, however many stacks overflowed.
     */
    private void giveItems(Player player) {
        if (items == null) return;

        boolean dropped = false;

        for (ItemStack item : items) {
            Map<Integer, ItemStack> overflow =
                    player.getInventory().addItem(item.clone());

            if (!overflow.isEmpty()) {
                dropped = true;

                Location dropLocation = player.getLocation();
                for (ItemStack drop : overflow.values()) {
                    player.getWorld().dropItemNaturally(dropLocation, drop);
                }
            }
        }

        if (dropped) {
            MessageUtil.sendWrongMsg(player,
                    ConfigManager.getMessage("items_dropped"));

            MessageUtil.sendWrongTitle(player,
                    ConfigManager.getMessage("inventory_full_title"));
        }
    }

    /**
     * Counts storage slots that are null or AIR and needs one free slot per item, even where
     * stacks could merge, so 3 items need 3 empty slots.
     */
    private boolean hasInventorySpace(Player player) {
        if (items == null) return true;

        long empty = Arrays.stream(player.getInventory().getStorageContents())
                .filter(i -> i == null || i.getType() == Material.AIR)
                .count();

        return empty >= items.size();
    }

    /**
     * Gives the rewards in this order: commands, money, points, items. It checks neither id nor
     * inventory space, which receive does before calling it.
     */
    public void apply(Player player) {
        sendCommands(player);
        giveMoney(player);
        givePoints(player);
        giveItems(player);
    }

    public boolean isExpired() {
        int days = expirationDays;
        // 0 means the mail never expires. With 7 days and a send time of 10:00 on day 1, the mail
        // counts as expired only after 10:00 on day 8.
        if (days == 0) return false;
        if (days < 0) days = ConfigManager.getDefaultExpirationDays();

        Calendar cal = Calendar.getInstance();
        cal.setTime(sendDate);
        cal.add(Calendar.DATE, days);

        Date expireDate = cal.getTime();
        return new Date().after(expireDate);
    }

    /**
     * Builds the paper item shown for this mail, with the description lines, a fixed marker line,
     * an expiry line and a claim line as its lore.
     */
    public ItemStack toDisplayItem() {
        int days = expirationDays;
        if (days < 0) days = ConfigManager.getDefaultExpirationDays();

        List<String> lore = new ArrayList<>();
        if (description != null) {
            lore.addAll(description);
        }

        lore.add("§邮§件");

        // The expiry line appears only when the resolved day count is positive, so mails with 0
        // days, or with a non-positive default, show none.
        if (days > 0) {
            String maximum = ConfigManager.getExpiration(sendDate, days);
            lore.add("§c过期时间: " + maximum);
        }

        lore.add("§f点击领取");

        return ItemUtil.builder(Material.PAPER)
                .name(displayName)
                .lore(lore.toArray(new String[0]))
                .build();
    }

    /**
     * Differs from send only in calling MailService.sendMailAsync. In both methods an online
     * recipient is notified right away through Bukkit.getPlayer.
     */
    public void sendAsync(UUID uuid) {
        MailService.sendMailAsync(uuid, this);
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        if (offlinePlayer.isOnline()) {
            Bukkit.getPlayer(offlinePlayer.getUniqueId()).spigot().sendMessage(ConfigManager.getMailMessage());
        }
    }

    public void send(UUID uuid) {
        MailService.sendMail(uuid, this);
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        if (offlinePlayer.isOnline()) {
            Bukkit.getPlayer(offlinePlayer.getUniqueId()).spigot().sendMessage(ConfigManager.getMailMessage());
        }
    }


    /**
     * Only mails loaded with a positive id can be claimed. If there are too few empty slots, the
     * player gets a title, an anvil sound and a message, and receives nothing. Otherwise the mail
     * is marked received by id before its rewards are applied.
     */
    public void receive(Player player) {
        if (id <= 0) return;

        if (!hasInventorySpace(player)) {
            MessageUtil.sendWrongTitle(player,
                    ConfigManager.getMessage("inventory_lack_title"));

            player.playSound(player.getLocation(),
                    Sound.BLOCK_ANVIL_PLACE, 1, 1);

            MessageUtil.sendWrongMsg(player,
                    ConfigManager.getMessage("inventory_lack"));
            return;
        }

        MailService.markReceived(id);
        apply(player);

        MessageUtil.sendTitle(player,
                ConfigManager.getMessage("receive_success"));

        player.playSound(player.getLocation(),
                Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);

        MessageUtil.sendMsg(player,
                ConfigManager.getMessage("receive_success"));
    }

    public int getId() {
        return id;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the mail's own list, not a copy, as do getCommands and getItems.
     */
    public List<String> getDescription() {
        return description;
    }

    public int getExpirationDays() {
        return expirationDays;
    }

    public List<String> getCommands() {
        return commands;
    }

    public double getMoney() {
        return money;
    }

    public int getPoints() {
        return points;
    }

    public List<ItemStack> getItems() {
        return items;
    }
}

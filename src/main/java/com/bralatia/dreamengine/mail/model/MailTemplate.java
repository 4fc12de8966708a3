/*
 * Reads one mail definition from the Mails.<id> section of ConfigManager's configuration and keeps
 * its values, so that Mails can be built from it through toMail or the Mail(MailTemplate)
 * constructor. A missing expiration_days falls back to -1, which Mail treats as the configured
 * default, and missing money and points fall back to 0.
 */
package com.bralatia.dreamengine.mail.model;

import com.bralatia.dreamengine.mail.ConfigManager;
import com.bralatia.dreamengine.mail.util.MailUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class MailTemplate {
    private final String displayName;
    private final List<String> description;
    private final int expirationDays;
    private final List<String> commands;
    private final double money;
    private final int points;
    private final List<ItemStack> items;

    public MailTemplate(String id) {
        FileConfiguration config = ConfigManager.getConfig();
        // display_name is required: getString returns null for a missing key, and the replaceAll
        // call then throws.
        displayName = config.getString("Mails." + id + ".display_name").replaceAll("&", "§");
        // getStringList gives an empty list for a missing key, so description and commands are
        // never null.
        description = config.getStringList("Mails." + id + ".description");
        expirationDays = config.getInt("Mails." + id + ".expiration_days", -1);
        commands = config.getStringList("Mails." + id + ".commands");
        money = config.getDouble("Mails." + id + ".money", 0);
        points = config.getInt("Mails." + id + ".points", 0);
        // items is read as a list of maps or stacks, each turned into an ItemStack by
        // MailUtils.loadItems, and entries that cannot be read are left out.
        items = MailUtils.loadItems(config.getMapList("Mails." + id + ".items"));
    }

    public Mail toMail() {
        return new Mail(displayName, description, expirationDays, commands, money, points, items);
    }

    public String getDisplayName() {
        return displayName;
    }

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

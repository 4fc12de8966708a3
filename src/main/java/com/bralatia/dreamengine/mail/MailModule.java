/*
 * Starts the mail feature in stages: it loads mail.yml, requires that the file enables the module,
 * that MySQL is on and that the mail table can be created, and only then sets the dreammail
 * command executor and registers the GUI and player listeners. A failed stage returns early and
 * leaves everything after it unregistered. The ConfigManager is still kept when MySQL or the table
 * stage fails, so reload keeps refreshing the config in that case.
 */
package com.bralatia.dreamengine.mail;

import com.bralatia.dreamengine.DreamEngine;
import com.bralatia.dreamengine.config.Config;
import com.bralatia.dreamengine.mail.command.Commander;
import com.bralatia.dreamengine.mail.gui.DreamMailGui;
import com.bralatia.dreamengine.mail.listener.PlayerListeners;

import org.bukkit.Bukkit;

public class MailModule {

    private static ConfigManager configManager;
    private static Commander commander;

    public static void init(DreamEngine plugin) {
        configManager = new ConfigManager(plugin);

        if (!ConfigManager.isEnabled()) {
            plugin.getLogger().info("Mail module disabled in mail.yml");
            // Nulling it here makes reload do nothing while the module is switched off in the
            // file.
            configManager = null;
            return;
        }

        if (!Config.mysqlEnabled) {
            plugin.getLogger().warning("MySQL disabled, mail module will not load.");
            return;
        }

        if (!MailService.init(plugin)) {
            plugin.getLogger().warning("Failed to initialize mail database, module disabled.");
            return;
        }

        commander = new Commander();
        // getCommand returns null when the command is not declared in plugin.yml, so the lookup is
        // checked before setting the executor.
        if (plugin.getCommand("dreammail") != null) {
            plugin.getCommand("dreammail").setExecutor(commander);
        }

        Bukkit.getPluginManager().registerEvents(new DreamMailGui(), plugin);
        Bukkit.getPluginManager().registerEvents(new PlayerListeners(), plugin);
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static Commander getCommander() {
        return commander;
    }

    public static void reload() {
        if (configManager != null) {
            configManager.loadConfig();
        }
    }

    public static void shutdown() {
        // The commander reference is cleared, but configManager is kept, so getConfigManager still
        // returns it after shutdown.
        MailService.shutdown();
        commander = null;
    }
}

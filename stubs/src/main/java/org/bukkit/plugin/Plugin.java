// Stand-in for Bukkit's Plugin
package org.bukkit.plugin;

import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin extends TabExecutor {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    Server getServer();
    Logger getLogger();
    FileConfiguration getConfig();
    void saveDefaultConfig();
    void saveResource(String path, boolean replace);
    InputStream getResource(String name);
    boolean isEnabled();
    void onEnable();
    void onDisable();
}

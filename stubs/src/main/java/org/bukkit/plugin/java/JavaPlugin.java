// Stand-in for Bukkit's JavaPlugin: no-arg constructor, then init() by the server; resources read from the jar
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder, file;
    private Logger logger;
    private FileConfiguration config;
    private volatile boolean enabled;

    /**
     * Empty here; Bukkit's constructor throws unless the plugin class was loaded by its plugin
     * class loader.
     */
    public JavaPlugin() {
    }

    /** stand-in: called by the server right after the no-arg constructor; file is null for built-in stand-ins */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, Logger logger) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.logger = logger;
    }

    /**
     * Public here; Bukkit's is protected.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public final boolean isEnabled() { return enabled; }
    public final Server getServer() { return server; }
    public final PluginDescriptionFile getDescription() { return description; }
    public final String getName() { return description.getName(); }
    public final File getDataFolder() { return dataFolder; }
    protected final File getFile() { return file; }
    public Logger getLogger() { return logger; }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }

    public PluginCommand getCommand(String name) {
        // Looks up only the plugin-prefixed name; Bukkit tries the plain name first and falls back
        // to the prefixed one.
        PluginCommand c = server.getPluginCommand(getName().toLowerCase(Locale.ROOT) + ":" + name.toLowerCase(Locale.ROOT));
        return c != null && c.getPlugin() == this ? c : null;
    }

    public InputStream getResource(String name) {
        // A null jar file gives null here; Bukkit's lookup goes through the plugin class loader.
        if (file == null) return null;
        try (JarFile jar = new JarFile(file)) {
            JarEntry e = jar.getJarEntry(name);
            return e == null ? null : new ByteArrayInputStream(jar.getInputStream(e).readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        InputStream in = getResource(path);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + file);
        File target = new File(dataFolder, path);
        if (target.exists() && !replace) {
            logger.warning("Could not save " + target.getName() + " to " + target + " because " + target.getName() + " already exists.");
            return;
        }
        try {
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + target.getName() + " to " + target, e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }


    @Override
    public String toString() { return getDescription().getFullName(); }
}

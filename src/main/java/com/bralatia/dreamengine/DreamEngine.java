/*
 * Starts and stops the plugin and holds the shared managers that other classes reach through the
 * static instance. onEnable builds its parts in order: platform tracking, menu key and config
 * first, then menus and shops (the folders are filled from the plugin jar on first run), then the
 * economy hooks, storage, mail, purchase log, client-event listening, commands, menu shortcuts,
 * the cluster module and event listeners. Bedrock platform data comes in through a SpigotMaster
 * client event, is recorded in the PlatformManager, and then a PlayerPlatformInitializedEvent is
 * fired. onDisable clears platform data and shuts the modules down.
 */
package com.bralatia.dreamengine;

import com.bralatia.dreamengine.api.EconomyAPI;
import com.bralatia.dreamengine.command.MainCommand;
import com.bralatia.dreamengine.command.SignTestCommand;
import com.bralatia.dreamengine.config.Config;
import com.bralatia.dreamengine.dreamserver.DreamServerModule;
import com.bralatia.dreamengine.event.PlayerListeners;
import com.bralatia.dreamengine.event.PlayerPlatformInitializedEvent;
import com.bralatia.dreamengine.mail.MailModule;
import com.bralatia.dreamengine.menu.ChestOverrideListener;
import com.bralatia.dreamengine.menu.MenuCommand;
import com.bralatia.dreamengine.menu.MenuManager;
import com.bralatia.dreamengine.platform.Platform;
import com.bralatia.dreamengine.platform.PlatformManager;
import com.bralatia.dreamengine.service.MysqlManager;
import com.bralatia.dreamengine.service.RedisManager;
import com.bralatia.dreamengine.shop.command.ShopCommand;
import com.bralatia.dreamengine.shop.manager.ShopManager;
import com.bralatia.dreamengine.shop.service.PurchaseLogger;
import com.neteasemc.spigotmaster.SpigotMaster;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

public final class DreamEngine extends JavaPlugin {

    /**
     * Set at the start of onEnable and reset to null at the end of onDisable, so getInstance
     * returns null before enable and after disable.
     */
    private static DreamEngine instance;

    public static DreamEngine getInstance() {
        return instance;
    }

    public PlatformManager getPlatformManager() {
        return platformManager;
    }

    private SpigotMaster spigotMaster;
    private PlatformManager platformManager;
    private NamespacedKey menuKey;
    private Config dbConfig;
    private MenuManager menuManager;
    private ShopManager shopManager;

    public void onEnable() {
        instance = this;
        // getPlugin returns null when SpigotMaster is not installed, and casting null succeeds, so
        // this field may hold null; the check further down decides whether client events are
        // listened for.
        spigotMaster = (SpigotMaster) Bukkit.getPluginManager().getPlugin("SpigotMaster");
        platformManager = new PlatformManager();
        // Key scoped to this plugin's namespace, exposed through getMenuKey.
        menuKey = new NamespacedKey(this, "menu_idx");
        dbConfig = new Config(this);
        menuManager = new MenuManager();
        File menusFolder = new File(getDataFolder(), "menus");
        // Defaults are copied only when the folder is missing; an existing folder, even an empty
        // one, gets no files from the jar.
        if (!menusFolder.exists()) {
            menusFolder.mkdirs();
            copyBundledMenus(menusFolder);
        }
        // Runs after seeding so a first start loads the copied defaults.
        menuManager.load(menusFolder);
        shopManager = new ShopManager(this);
        File shopsFolder = new File(getDataFolder(), "shops");
        if (!shopsFolder.exists()) {
            shopsFolder.mkdirs();
            copyBundledShops(shopsFolder);
        }
        // Economy hooks are resolved before shops load and before any command executor is
        // registered.
        EconomyAPI.setup(this);
        shopManager.loadShops();
        // Called only for the singleton they return; the results are discarded.
        MysqlManager.getInstance();
        RedisManager.getInstance();
        MailModule.init(this);
        PurchaseLogger.init();
        // Without SpigotMaster no PlayerPlatForm client events are received, so no platform is
        // recorded here.
        if (spigotMaster != null) {
            listenClientEvents();
        } else {
            getLogger().warning("SpigotMaster not installed, bedrock UI disabled");
        }
        getCommand("signtest").setExecutor(new SignTestCommand());
        // Same menus directory as menusFolder above.
        MenuCommand menuCmd = new MenuCommand(menuManager, new File(getDataFolder(), "menus"));
        ShopCommand shopCmd = new ShopCommand(shopManager);
        MainCommand mainCmd = new MainCommand(menuCmd, shopCmd);
        // getCommand returns null when the command is not declared in the plugin descriptor, so
        // the executor is set only when it is.
        if (getCommand("dreamengine") != null) {
            getCommand("dreamengine").setExecutor(mainCmd);
        }
        // Register shortcut commands from menu configs
        menuManager.registerShortcuts(this, menuCmd);
        DreamServerModule.init(this);
        // 注册玩家监听器
        Bukkit.getPluginManager().registerEvents(new PlayerListeners(), this);
        // 绑定箱子菜单覆盖
        Bukkit.getPluginManager().registerEvents(new ChestOverrideListener(menuManager), this);
        getLogger().info("DreamEngine is enabled!");
    }

    @Override
    public void onDisable() {
        // Platform records are cleared before the modules shut down.
        platformManager.clearAll();
        // 先清理本服集群缓存，再关闭 Redis 连接池
        DreamServerModule.shutdown();
        MysqlManager.shutdown();
        RedisManager.shutdown();
        MailModule.shutdown();
        instance = null;
        getLogger().info("DreamEngine is disabled!");
    }

    public SpigotMaster getSpigotMaster() {
        return spigotMaster;
    }

    public NamespacedKey getMenuKey() {
        return menuKey;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }

    private void listenClientEvents() {
        // The callback receives the player and a map; the platform value must be an Integer, or
        // the cast fails.
        spigotMaster.listenForEvent(PlatformManager.MOD_NAME, PlatformManager.CLIENT_SYSTEM_NAME, "PlayerPlatForm", (player, map) -> {
            int platformCode = (int) map.get("platform");
            Platform platform = Platform.fromCode(platformCode);
            platformManager.setPlayerPlatform(player.getUniqueId(), platform);
            // runTask fires the event on the server main thread on a later tick, whatever thread
            // the callback runs on.
            Bukkit.getScheduler().runTask(this, () -> Bukkit.getPluginManager().callEvent(new PlayerPlatformInitializedEvent(player, platform)));
            getLogger().info("玩家:" + player.getName() + " 平台:" + platform);
        });
    }

    public Config getDbConfig() {
        return dbConfig;
    }

    /**
     * Copies every file entry under menus/ in the plugin jar into target and keeps subfolders, so
     * menus/shop/main.yml becomes target/shop/main.yml. Files that already exist are skipped. An
     * IOException stops the whole copy with a warning, and files copied before it stay.
     */
    private void copyBundledMenus(File target) {
        try (JarFile jar = new JarFile(getFile())) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("menus/") && !entry.isDirectory()) {
                    File out = new File(target, name.substring("menus/".length()));
                    if (!out.exists()) {
                        // Creates the parent folders for nested entries before the copy.
                        if (!out.getParentFile().exists()) out.getParentFile().mkdirs();
                        try (InputStream in = jar.getInputStream(entry)) {
                            Files.copy(in, out.toPath());
                        }
                    }
                }
            }
        } catch (IOException e) {
            getLogger().warning("Failed to copy default menus: " + e.getMessage());
        }
    }

    /**
     * Same as copyBundledMenus, but for entries under shops/.
     */
    private void copyBundledShops(File target) {
        try (JarFile jar = new JarFile(getFile())) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("shops/") && !entry.isDirectory()) {
                    File out = new File(target, name.substring("shops/".length()));
                    if (!out.exists()) {
                        if (!out.getParentFile().exists()) out.getParentFile().mkdirs();
                        try (InputStream in = jar.getInputStream(entry)) {
                            Files.copy(in, out.toPath());
                        }
                    }
                }
            }
        } catch (IOException e) {
            getLogger().warning("Failed to copy default shops: " + e.getMessage());
        }
    }
}

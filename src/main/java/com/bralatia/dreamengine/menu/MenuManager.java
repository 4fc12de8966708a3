/*
 * Keeps the menu registry in memory, keyed by id. It is built by recursively reading YAML files
 * from a folder and parsing each one into a MenuConfig with buttons, form elements, final commands
 * and decorations. The same map is read by MenuCommand, searched by chest title for overrides, and
 * consulted by shortcut executors each time they run, so a reload reaches existing shortcuts.
 * registerShortcuts walks the loaded menus, so load must run before it.
 */
package com.bralatia.dreamengine.menu;

import com.bralatia.dreamengine.utils.MessageUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class MenuManager {
    /**
     * Ids come from file names without their extension, so files with the same name in different
     * subfolders overwrite each other. Whichever file is read later wins.
     */
    private final Map<String, MenuConfig> menus = new HashMap<>();

    /**
     * Returns the live map itself, so callers that change it change the registry.
     */
    public Map<String, MenuConfig> getMenus() { return menus; }

    public void load(File folder) {
        // Clearing first makes menus whose files were deleted disappear on reload. A missing
        // folder is created and leaves the registry empty.
        menus.clear();
        if (!folder.exists()) { folder.mkdirs(); return; }
        loadFolder(folder);
    }

    private void loadFolder(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path cannot be listed as a directory, so such a path is
        // skipped.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) loadFolder(file);
            else if (file.getName().endsWith(".yml") || file.getName().endsWith(".yaml")) {
                YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
                MenuConfig mc = parse(cfg, file.getName());
                if (mc.getId() != null) menus.put(mc.getId(), mc);
            }
        }
    }

    private MenuConfig parse(YamlConfiguration cfg, String fileName) {
        MenuConfig mc = new MenuConfig();
        // The id is the file name minus a trailing .yml or .yaml, so "shop.yml" becomes "shop".
        // The title defaults to that id and the content to an empty string.
        String id = fileName.replaceAll("\\.(yml|yaml)$", "");
        mc.setId(id);
        mc.setTitle(cfg.getString("title", id));
        mc.setContent(cfg.getString("content", ""));
        mc.setShortcutCommand(cfg.getString("command"));

        if (cfg.isConfigurationSection("override")) {
            ConfigurationSection os = cfg.getConfigurationSection("override");
            mc.setOverrideChestTitle(os.getString("chestTitle"));
        }

        List<MenuButton> btns = new ArrayList<>();
        List<?> list = cfg.getList("buttons");
        if (list != null) {
            for (Object o : list) {
                // Entries that are not maps are ignored. Values are cast directly, so a non-string
                // label or a non-numeric slot throws a ClassCastException out of parse.
                if (o instanceof Map<?, ?> m) {
                    MenuButton b = new MenuButton();
                    if (m.containsKey("label")) b.setLabel((String) m.get("label"));
                    if (m.containsKey("javaLabel")) b.setJavaLabel((String) m.get("javaLabel"));
                    if (m.containsKey("bedrockLabel")) b.setBedrockLabel((String) m.get("bedrockLabel"));
                    if (m.containsKey("slot")) b.setSlot(((Number) m.get("slot")).intValue());
                    if (m.containsKey("material")) {
                        // Material names are upper-cased first, so "stone" finds STONE. An unknown
                        // name leaves the material unset, and the renderer then shows paper.
                        try { b.setMaterial(Material.valueOf(((String) m.get("material")).toUpperCase())); } catch (IllegalArgumentException ignored) {}
                    }
                    if (m.containsKey("lore")) {
                        @SuppressWarnings("unchecked")
                        List<String> lore = (List<String>) m.get("lore");
                        b.setLore(lore);
                    }
                    // command may be one value or a list. Null list entries are dropped and the
                    // rest go through String.valueOf, so numbers are accepted too.
                    if (m.containsKey("command")) {
                        Object cmd = m.get("command");
                        if (cmd instanceof List<?> lst) {
                            List<String> cmds = new ArrayList<>();
                            for (Object c : lst) {
                                if (c != null) cmds.add(String.valueOf(c));
                            }
                            b.setCommands(cmds);
                        } else if (cmd != null) {
                            b.setCommands(Collections.singletonList(String.valueOf(cmd)));
                        }
                    }
                    // A button with none of the three labels is dropped, because the renderer
                    // would have nothing to show for it.
                    if (b.getLabel() != null || b.getJavaLabel() != null || b.getBedrockLabel() != null) btns.add(b);
                }
            }
        }
        mc.setButtons(btns);

        // elements stays null when the key is absent, while buttons and decorations become empty
        // lists. A non-empty elements list makes the renderer open a form instead of a button
        // menu.
        List<?> elemList = cfg.getList("elements");
        if (elemList != null) {
            List<FormElement> elements = new ArrayList<>();
            for (Object o : elemList) {
                // Each element needs a string type, which is lower-cased to match the renderer's
                // switch. The label falls back to the text key.
                if (o instanceof Map<?, ?> m && m.get("type") instanceof String type) {
                    FormElement fe = new FormElement();
                    fe.setType(type.toLowerCase());
                    Object lbl = m.get("label");
                    if (lbl == null) lbl = m.get("text");
                    fe.setLabel((String) lbl);
                    if (m.containsKey("placeholder")) fe.setPlaceholder((String) m.get("placeholder"));
                    // The default is stored as text whatever its YAML type; dropdowns later parse
                    // it as an option index.
                    if (m.containsKey("default")) fe.setDefaultValue(String.valueOf(m.get("default")));
                    if (m.containsKey("options")) {
                        @SuppressWarnings("unchecked")
                        List<String> opts = (List<String>) m.get("options");
                        fe.setOptions(opts);
                    }
                    if (m.containsKey("command")) fe.setCommand((String) m.get("command"));
                    elements.add(fe);
                }
            }
            mc.setElements(elements);
        }

        // getStringList returns an empty list when finalCommand is missing.
        mc.setFinalCommands(cfg.getStringList("finalCommand"));

        List<MenuDecoration> decos = new ArrayList<>();
        List<?> decoList = cfg.getList("decorations");
        if (decoList != null) {
            for (Object o : decoList) {
                if (o instanceof Map<?, ?> m) {
                    MenuDecoration d = new MenuDecoration();
                    List<Integer> slots = new ArrayList<>();
                    // A decoration may give slot, slots or both, and these are merged. Non-number
                    // entries in slots are skipped, and a decoration left with no slot is
                    // discarded.
                    if (m.containsKey("slot")) slots.add(((Number) m.get("slot")).intValue());
                    if (m.containsKey("slots")) {
                        List<?> sl = (List<?>) m.get("slots");
                        for (Object s : sl) if (s instanceof Number) slots.add(((Number) s).intValue());
                    }
                    if (slots.isEmpty()) continue;
                    d.setSlots(slots);
                    if (m.containsKey("material")) {
                        try { d.setMaterial(Material.valueOf(((String) m.get("material")).toUpperCase())); } catch (IllegalArgumentException ignored) {}
                    }
                    if (m.containsKey("label")) d.setLabel((String) m.get("label"));
                    if (m.containsKey("lore")) {
                        @SuppressWarnings("unchecked")
                        List<String> lore = (List<String>) m.get("lore");
                        d.setLore(lore);
                    }
                    decos.add(d);
                }
            }
        }
        mc.setDecorations(decos);
        return mc;
    }

    /**
     * Parses without registering; addMenu puts the result into the registry.
     */
    public MenuConfig parseConfig(YamlConfiguration cfg, String fileName) { return parse(cfg, fileName); }

    public MenuConfig loadConfig(File file) { YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file); return parse(cfg, file.getName()); }

    /**
     * An existing menu with the same id is replaced.
     */
    public void addMenu(MenuConfig config) { if (config.getId() != null) menus.put(config.getId(), config); }

    public MenuConfig getMenu(String id) { return menus.get(id); }

    /**
     * The title match ignores case, and only menus with form elements qualify. If several menus
     * claim the same title, the first one in HashMap iteration order is returned.
     */
    public MenuConfig getOverrideMenu(String chestTitle) {
        for (MenuConfig cfg : menus.values()) {
            String ov = cfg.getOverrideChestTitle();
            if (ov != null && ov.equalsIgnoreCase(chestTitle) && cfg.getElements() != null && !cfg.getElements().isEmpty()) return cfg;
        }
        return null;
    }

    public void registerShortcuts(JavaPlugin plugin, MenuCommand executor) {
        CommandMap map;
        try {
            // getCommandMap is looked up by reflection on the server's runtime class. If that
            // fails, the stack trace is printed and no shortcuts are registered.
            Method method = plugin.getServer().getClass().getMethod("getCommandMap");
            map = (CommandMap) method.invoke(plugin.getServer());
        } catch (Exception e) { e.printStackTrace(); return; }
        for (MenuConfig cfg : menus.values()) {
            String alias = cfg.getShortcutCommand();
            if (alias == null || alias.isEmpty()) continue;
            // Names already in the command map are skipped. On reload, shortcuts registered
            // earlier stay as they are, and a changed alias adds a new command next to the old
            // one.
            if (map.getCommand(alias) != null) continue;
            try {
                // The constructor is not public, so reflection makes it accessible in order to
                // create a command at run time.
                Constructor<PluginCommand> c = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
                c.setAccessible(true);
                PluginCommand pc = c.newInstance(alias, plugin);
                pc.setExecutor((sender, command, label, args) -> {
                    if (!(sender instanceof Player)) { MessageUtil.sendWrongMsg(sender, "Player only"); return true; }
                    // The menu is looked up by id each time the shortcut runs, so a reloaded
                    // definition is used. If the id is gone, the config captured at registration
                    // is opened instead.
                    executor.openMenu((Player) sender, menus.getOrDefault(cfg.getId(), cfg));
                    return true;
                });
                // The plugin's name is passed as the fallback prefix for the new command.
                map.register(plugin.getDescription().getName(), pc);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}

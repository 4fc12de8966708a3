/*
 * Loads a YAML menu file into a MenuConfig through a new MenuManager, which is separate from the
 * plugin's own manager, and opens a given config for a player through MenuRenderer.
 */
package com.bralatia.dreamengine.api;

import com.bralatia.dreamengine.menu.MenuConfig;
import com.bralatia.dreamengine.menu.MenuManager;
import com.bralatia.dreamengine.menu.MenuRenderer;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MenuAPI {
    public static MenuConfig loadMenu(File file) {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // The file name is passed to parseConfig together with the parsed YAML.
        return new MenuManager().parseConfig(cfg, file.getName());
    }

    public static void openMenu(Player player, MenuConfig config) {
        MenuRenderer.open(player, config);
    }

    private MenuAPI() {}
}

// Stand-in for Bukkit's YamlConfiguration, on SnakeYAML
package org.bukkit.configuration.file;

import java.io.*;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.*;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public String saveToString() {
        if (map.isEmpty()) return "";
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setAllowUnicode(true);
        o.setWidth(4096);
        return new Yaml(o).dump(unwrap(this));
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a map", null);
        map.clear();
        if (root != null) ((Map<?, ?>) root).forEach((k, v) -> set(String.valueOf(k), wrap(v)));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            if (file.exists()) c.load(file);
        } catch (Exception e) {
            // Bukkit logs this at SEVERE through its logger; the stub prints to standard error.
            System.err.println("Cannot load " + file + ": " + e);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(reader);
        } catch (Exception e) {
            System.err.println("Cannot load configuration from stream: " + e);
        }
        return c;
    }
}

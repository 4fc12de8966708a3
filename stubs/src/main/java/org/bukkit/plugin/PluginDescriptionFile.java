// Stand-in for Bukkit's PluginDescriptionFile (plugin.yml)
package org.bukkit.plugin;

import java.util.*;

public class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(Map<?, ?> yaml) { this.yaml = yaml; }

    public PluginDescriptionFile(String name, String version, String main) {
        this(Map.of("name", name, "version", version, "main", main));
    }

    /** stand-in: a raw plugin.yml entry */
    public Object getRaw(String key) { return yaml.get(key); }

    /**
     * A missing key gives the text "null" here; Bukkit rejects a plugin.yml without name, version
     * or main.
     */
    public String getName() { return String.valueOf(yaml.get("name")); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return String.valueOf(yaml.get("main")); }
    public String getFullName() { return getName() + " v" + getVersion(); }
    public List<String> getDepend() { return list("depend"); }
    public List<String> getSoftDepend() { return list("softdepend"); }

    private List<String> list(String key) {
        Object v = yaml.get(key);
        return v instanceof List<?> l ? l.stream().map(String::valueOf).toList() : v == null ? List.of() : List.of(v.toString());
    }
}

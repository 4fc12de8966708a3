// Stand-in for Bukkit's NamespacedKey (plugin:key)
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public record NamespacedKey(String getNamespace, String getKey) {
    public NamespacedKey(Plugin plugin, String key) {
        // Bukkit also rejects invalid characters; this stub does not.
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getKey;
    }
}

// Stand-in for Bukkit's PersistentDataContainer
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.HashMap;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer implements Serializable {
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * Ignores the type and stores the raw value under the key's text.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key.toString(), value); }

    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof PersistentDataContainer c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}

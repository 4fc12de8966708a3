// Stand-in for Bukkit's ConfigurationSection/MemorySection: dotted paths; loaded maps and createSection make sections, set keeps a map as it is
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private ConfigurationSection defaults;

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public Object get(String path) {
        return get(path, defaults == null ? null : defaults.get(path));
    }

    public Object get(String path, Object def) {
        ConfigurationSection s = this;
        // Bukkit returns this section itself for an empty path; here an empty path looks up the
        // key "" and otherwise gives the default.
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(s.map.get(keys[i]) instanceof ConfigurationSection c)) return def;
            s = c;
        }
        Object v = s.map.get(keys[keys.length - 1]);
        return v == null ? def : v;
    }

    public void set(String path, Object value) {
        ConfigurationSection s = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = s.map.get(keys[i]);
            if (!(o instanceof ConfigurationSection)) {
                if (value == null) return;
                s.map.put(keys[i], o = new ConfigurationSection());
            }
            s = (ConfigurationSection) o;
        }
        if (value == null) s.map.remove(keys[keys.length - 1]);
        else s.map.put(keys[keys.length - 1], value);
    }

    public ConfigurationSection createSection(String path, Map<?, ?> map) {
        set(path, wrap(map));
        return getConfigurationSection(path);
    }

    /** maps become sections (or ItemStacks when marked "=="); maps inside lists stay maps */
    protected static Object wrap(Object v) {
        if (v instanceof Map<?, ?> m) {
            if (m.containsKey("==")) return ItemStack.deserialize(m);
            ConfigurationSection s = new ConfigurationSection();
            m.forEach((k, x) -> s.set(String.valueOf(k), wrap(x)));
            return s;
        }
        if (v instanceof List<?> l) {
            return new ArrayList<>(l.stream().map(x -> x instanceof Map<?, ?> m && m.containsKey("==") ? wrap(x) : x).toList());
        }
        return v;
    }

    /** back to plain maps and lists for YAML */
    protected static Object unwrap(Object v) {
        if (v instanceof ConfigurationSection s) {
            Map<String, Object> m = new LinkedHashMap<>();
            s.map.forEach((k, x) -> m.put(k, unwrap(x)));
            return m;
        }
        if (v instanceof ItemStack i) return i.serialize();
        if (v instanceof List<?> l) return new ArrayList<>(l.stream().map(ConfigurationSection::unwrap).toList());
        return v;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection s) s.getKeys(true).forEach(c -> keys.add(k + "." + c));
        });
        // Bukkit adds default keys only when copyDefaults is on; this stub always adds them.
        if (defaults != null) keys.addAll(defaults.getKeys(deep));
        return keys;
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String k : getKeys(deep)) values.put(k, get(k));
        return values;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null ? null : v.toString();
    }

    private static Number num(Object v, Number def) {
        if (v instanceof Number n) return n;
        // Bukkit's getInt, getLong and getDouble accept only Number values and otherwise give the
        // default; this stub also parses numeric strings, so "12" reads as 12.
        try {
            return v == null ? def : Double.valueOf(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getInt(String path) { return num(get(path), 0).intValue(); }
    public int getInt(String path, int def) { return num(get(path, def), def).intValue(); }
    public long getLong(String path, long def) { return num(get(path, def), def).longValue(); }
    public double getDouble(String path, double def) { return num(get(path, def), def).doubleValue(); }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    public List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }
    public boolean isList(String path) { return get(path) instanceof List; }

    public List<String> getStringList(String path) {
        List<String> r = new ArrayList<>();
        if (getList(path) != null) {
            for (Object o : getList(path)) if (o != null && !(o instanceof Map)) r.add(o.toString());
        }
        return r;
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> r = new ArrayList<>();
        if (getList(path) != null) {
            for (Object o : getList(path)) if (o instanceof Map<?, ?> m) r.add(m);
        }
        return r;
    }

    public ItemStack getItemStack(String path, ItemStack def) { return get(path, def) instanceof ItemStack i ? i : def; }
}

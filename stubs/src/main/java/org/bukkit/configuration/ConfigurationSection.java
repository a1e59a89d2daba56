// Stand-in for a section of a configuration: nested maps read and written by dotted paths. A key
// matches whatever its YAML type, so "npcs.1" finds the number key 1.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<Object, Object> values;

    public ConfigurationSection(Map<Object, Object> values) {
        this.values = values;
    }

    private static Object key(Map<Object, Object> map, String name) {
        return map.keySet().stream().filter(key -> String.valueOf(key).equals(name)).findFirst().orElse(name);
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object value = values;
        for (String name : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            Map<Object, Object> map = (Map<Object, Object>) value;
            value = map.get(key(map, name));
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] names = path.split("\\.");
        Map<Object, Object> map = values;
        for (int i = 0; i < names.length - 1; i++) {
            Object child = map.get(key(map, names[i]));
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = new LinkedHashMap<>();
                map.put(key(map, names[i]), child);
            }
            map = (Map<Object, Object>) child;
        }
        if (value == null) map.remove(key(map, names[names.length - 1]));
        else map.put(key(map, names[names.length - 1]), value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map ? new ConfigurationSection((Map<Object, Object>) get(path)) : null;
    }

    /**
     * The deep flag is ignored and only top-level keys come back, while Bukkit with true also
     * lists nested paths.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }
}

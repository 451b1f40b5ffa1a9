// Stand-in for the Bukkit type of this name: a section of dotted paths; a missing value falls back to the root's
// defaults at the same path when no default is passed.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String fullPath;

    protected MemorySection() {
        this.parent = null;
        this.fullPath = "";
    }

    private MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.fullPath = parent.fullPath.isEmpty() ? name : parent.fullPath + "." + name;
    }

    private MemoryConfiguration root() {
        MemorySection section = this;
        while (section.parent != null) {
            section = section.parent;
        }
        return (MemoryConfiguration) section;
    }

    private Object own(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object child = values.get(path.substring(0, dot));
        return child instanceof MemorySection section ? section.own(path.substring(dot + 1)) : null;
    }

    private Object fallback(String path) {
        MemoryConfiguration defaults = root().getDefaults();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    public Object get(String path) {
        Object value = own(path);
        return value != null ? value : fallback(path);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection section) {
                for (String key : section.getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public String getString(String path) {
        return text(get(path), null);
    }

    @Override
    public String getString(String path, String def) {
        return text(own(path), def);
    }

    private static String text(Object value, String def) {
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    @Override
    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    @Override
    public int getInt(String path, int def) {
        return own(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public long getLong(String path) {
        return get(path) instanceof Number number ? number.longValue() : 0;
    }

    @Override
    public long getLong(String path, long def) {
        return own(path) instanceof Number number ? number.longValue() : def;
    }

    @Override
    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    @Override
    public double getDouble(String path, double def) {
        return own(path) instanceof Number number ? number.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean bool && bool;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return own(path) instanceof Boolean bool ? bool : def;
    }

    /** The list's strings and plain values as text; an empty list when the value is no list. */
    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object element : list) {
                // Character elements are dropped here, while Bukkit's getStringList keeps them as
                // text.
                if (element instanceof String || element instanceof Number || element instanceof Boolean) {
                    result.add(element.toString());
                }
            }
        }
        return result;
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object element : list) {
                if (element instanceof Map<?, ?> map) {
                    result.add(map);
                }
            }
        }
        return result;
    }

    /** The section at the path; where only the defaults hold one, a new empty section (its values then fall back). */
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = own(path);
        if (value != null) {
            return value instanceof ConfigurationSection section ? section : null;
        }
        return fallback(path) instanceof ConfigurationSection ? sectionAt(path) : null;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> map) {
        MemorySection section = sectionAt(path);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            section.set(String.valueOf(entry.getKey()), entry.getValue());
        }
        return section;
    }

    private MemorySection sectionAt(String path) {
        MemorySection section = this;
        for (String name : path.split("\\.")) {
            MemorySection current = section;
            Object child = current.values.get(name);
            section = child instanceof MemorySection existing ? existing : new MemorySection(current, name);
            current.values.put(name, section);
        }
        return section;
    }

    /** Sets a value; a map becomes a section and null removes the value. */
    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        MemorySection section = dot < 0 ? this : sectionAt(path.substring(0, dot));
        String name = path.substring(dot + 1);
        if (value == null) {
            section.values.remove(name);
        } else if (value instanceof Map<?, ?> map) {
            section.values.remove(name);
            section.createSection(name, map);
        } else {
            section.values.put(name, value);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + fullPath + "]";
    }
}

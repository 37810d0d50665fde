/*
 * Keys are flat strings here, while Bukkit splits paths on dots into nested sections, which this
 * stub does not.
 */
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Bukkit API: a configuration of top-level keys, with defaults. */
public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    private Object get(String path, Object def) {
        Object value = values.get(path);
        return value == null ? def : value;
    }

    public boolean isSet(String path) {
        return values.get(path) != null;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public String getString(String path) {
        Object value = get(path, defaults.get(path));
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    /** A number of any kind gives a double; anything else gives def. */
    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean bool ? bool : def;
    }
}

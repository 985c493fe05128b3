// Stand-in for the Spigot API.
package org.bukkit.configuration.file;

import java.util.Map;

/** Values read from a YAML file; a path's keys are joined by dots, e.g. "timers.max-duration-seconds". */
public abstract class FileConfiguration {
    private final Map<?, ?> values;

    protected FileConfiguration(Map<?, ?> values) { this.values = values == null ? Map.of() : values; }

    public int getInt(String path, int def) {
        Object node = values;
        for (String key : path.split("\\.")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node instanceof Number ? ((Number) node).intValue() : def;
    }
}

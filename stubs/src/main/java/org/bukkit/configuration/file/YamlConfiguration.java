// Stand-in for a YAML file read into a configuration, through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<Object, Object> values) {
        super(values);
    }

    /**
     * Read errors throw here; Bukkit logs them and returns an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            Map<Object, Object> values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
            return new YamlConfiguration(values == null ? new LinkedHashMap<>() : values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

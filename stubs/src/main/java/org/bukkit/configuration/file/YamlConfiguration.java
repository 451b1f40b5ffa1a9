// Stand-in for the Bukkit type of this name: YAML parsed by SnakeYAML into sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file loads as an empty configuration; a broken one is reported. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return load(reader, file.getPath());
        } catch (IOException exception) {
            System.err.println("Cannot load " + file + ": " + exception.getMessage());
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return load(reader, "reader");
    }

    private static YamlConfiguration load(Reader reader, String source) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            // A top level that is not a map loads silently as empty here. Bukkit rejects it as
            // invalid and logs the error.
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    configuration.set(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } catch (YAMLException exception) {
            System.err.println("Cannot load " + source + ": " + exception.getMessage());
        }
        return configuration;
    }
}

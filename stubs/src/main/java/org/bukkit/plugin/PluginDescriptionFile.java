// Stand-in for the Bukkit type of this name: what plugin.yml declares.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;
    private final List<String> softDepend;
    private final ConfigurationSection commands;
    private final ConfigurationSection permissions;

    public PluginDescriptionFile(Reader reader) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(reader);
        this.name = yaml.getString("name");
        this.version = yaml.getString("version");
        this.main = yaml.getString("main");
        // Bukkit throws the checked InvalidDescriptionException here and also demands a version;
        // this stub throws IllegalArgumentException and allows a missing version.
        if (name == null || main == null) {
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        }
        this.depend = yaml.getStringList("depend");
        this.softDepend = yaml.getStringList("softdepend");
        this.commands = yaml.getConfigurationSection("commands");
        this.permissions = yaml.getConfigurationSection("permissions");
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    /** Each command's own section (description, usage, aliases, permission), or null. */
    public ConfigurationSection getCommands() {
        return commands;
    }

    /** Each permission's own section (description, default), or null. */
    public ConfigurationSection getPermissions() {
        return permissions;
    }
}

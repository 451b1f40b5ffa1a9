// Stand-in for the Bukkit type of this name: a configuration read from a file.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends MemoryConfiguration {
}

// Stand-in for the Bukkit type of this name: only what the plugin and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    Server getServer();

    File getDataFolder();

    Logger getLogger();

    boolean isEnabled();
}

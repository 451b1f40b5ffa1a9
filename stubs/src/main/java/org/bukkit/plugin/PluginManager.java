// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInPluginManager implements it.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);

    Plugin getPlugin(String name);
}

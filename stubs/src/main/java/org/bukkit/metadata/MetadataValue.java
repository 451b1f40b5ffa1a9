// Stand-in for the Bukkit type of this name: only what the plugin calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

    Object value();

    String asString();

    Plugin getOwningPlugin();
}

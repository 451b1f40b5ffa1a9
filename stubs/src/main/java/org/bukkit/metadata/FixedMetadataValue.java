// Stand-in for the Bukkit type of this name: a metadata value owned by a plugin.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public String asString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public Plugin getOwningPlugin() {
        return owner;
    }
}

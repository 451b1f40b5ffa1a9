// Stand-in for the Bukkit type of this name: only what the plugin calls.
package org.bukkit.metadata;

import java.util.List;

public interface Metadatable {

    void setMetadata(String key, MetadataValue value);

    List<MetadataValue> getMetadata(String key);

    boolean hasMetadata(String key);
}

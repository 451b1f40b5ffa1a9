// Stand-in for the Bukkit type of this name: the sounds the plugin names.
package org.bukkit;

import java.util.Locale;

public enum Sound {
    ENTITY_PLAYER_LEVELUP("entity.player.levelup");

    private final String key;

    Sound(String key) {
        this.key = key;
    }

    /** The sound's key as a resource name, for example entity.player.levelup. */
    public String key() {
        return key.toLowerCase(Locale.ROOT);
    }
}

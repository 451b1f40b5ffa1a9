// Stand-in for the Bukkit type of this name: the entity effects the plugin plays.
package org.bukkit;

public enum EntityEffect {
    HURT
}

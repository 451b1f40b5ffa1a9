// Stand-in for the Bukkit type of this name.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_UNBREAKABLE
}

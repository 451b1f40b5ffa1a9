// Stand-in for the Bukkit type of this name: the attributes the plugin reads.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}

// Stand-in for the Bukkit type of this name: a dropped item.
package org.bukkit.entity;

public interface Item extends Entity {
}

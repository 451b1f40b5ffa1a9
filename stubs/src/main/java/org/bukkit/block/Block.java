// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInWorld implements it.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {

    Material getType();

    boolean isPassable();

    Location getLocation();
}

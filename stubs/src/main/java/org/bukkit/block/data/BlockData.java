// Stand-in for the Bukkit type of this name: block state data, here only its material.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {

    Material getMaterial();
}

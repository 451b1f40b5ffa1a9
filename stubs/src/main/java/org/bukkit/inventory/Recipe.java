// Stand-in for the Bukkit type of this name: a crafting recipe with its key and result.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public interface Recipe {

    NamespacedKey getKey();

    ItemStack getResult();
}

// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInInventory implements it.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack item);

    ItemStack[] getContents();

    /** Adds the items; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Removes as many similar items as each argument holds; returns what was not found. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    InventoryHolder getHolder();
}

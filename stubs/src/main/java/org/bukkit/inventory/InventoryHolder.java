// Stand-in for the Bukkit type of this name.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}

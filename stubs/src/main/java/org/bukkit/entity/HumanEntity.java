// Stand-in for the Bukkit type of this name: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {

    PlayerInventory getInventory();

    GameMode getGameMode();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    void setCooldown(Material material, int ticks);
}

// Stand-in for the Bukkit type of this name: only what the plugin calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    ItemStack getItemInOffHand();

    void setItem(EquipmentSlot slot, ItemStack item);
}

// Stand-in for the Bukkit type of this name: what a living entity wears and holds.
package org.bukkit.inventory;

public interface EntityEquipment {

    ItemStack getItem(EquipmentSlot slot);

    void setItem(EquipmentSlot slot, ItemStack item);
}

// Stand-in server part: a player's inventory: slots 0-35 (0-8 the hotbar), 36-39 armour from the feet up, 40 the
// off hand; also the player's equipment.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInPlayerInventory extends StandInInventory implements PlayerInventory, EntityEquipment {

    private int heldSlot;

    StandInPlayerInventory(StandInPlayer player) {
        // The holder is null, so getHolder gives null; Bukkit's player inventory returns the
        // player.
        super(41, null, player.getName());
    }

    @Override
    int storageSize() {
        return 36;
    }

    public int heldSlot() {
        return heldSlot;
    }

    public void setHeldSlot(int slot) {
        heldSlot = slot;
    }

    private int index(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> heldSlot;
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    /** An empty slot reads as air. */
    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = getItem(index(slot));
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(index(slot), item);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }
}

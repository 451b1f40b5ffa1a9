// Stand-in server part: slots holding item stacks (the stacks themselves, so changes to a held stack show in the
// inventory, as on a real server).
package standin;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {

    private final ItemStack[] slots;
    private final InventoryHolder holder;
    private final String title;

    StandInInventory(int size, InventoryHolder holder, String title) {
        this.slots = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    String title() {
        return title;
    }

    /** How many slots addItem fills. */
    int storageSize() {
        return slots.length;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        // The stack itself is stored, so later changes to the passed stack show in the slot; a
        // real server stores a copy here.
        slots[slot] = item == null || item.getType().isAir() ? null : item;
    }

    @Override
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Tops up similar stacks first, then fills empty slots. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack stack = slots[slot];
                if (stack != null && stack.isSimilar(items[i]) && stack.getAmount() < stack.getType().getMaxStackSize()) {
                    int moved = Math.min(left, stack.getType().getMaxStackSize() - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = copy(items[i], Math.min(left, items[i].getType().getMaxStackSize()));
                    left -= slots[slot].getAmount();
                }
            }
            if (left > 0) {
                leftover.put(i, copy(items[i], left));
            }
        }
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> missing = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                ItemStack stack = slots[slot];
                if (stack != null && stack.isSimilar(items[i])) {
                    int taken = Math.min(left, stack.getAmount());
                    left -= taken;
                    if (taken == stack.getAmount()) {
                        slots[slot] = null;
                    } else {
                        stack.setAmount(stack.getAmount() - taken);
                    }
                }
            }
            if (left > 0) {
                missing.put(i, copy(items[i], left));
            }
        }
        return missing;
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }
}

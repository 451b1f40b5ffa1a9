// Stand-in for the Bukkit type of this name: a click on a slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    /** The inventory that holds the raw slot: the top one first, then the player's own; null outside both. */
    public Inventory getClickedInventory() {
        int top = view.getTopInventory().getSize();
        if (rawSlot < 0) {
            return null;
        }
        return rawSlot < top ? view.getTopInventory() : view.getBottomInventory();
    }

    /** The slot index within the clicked inventory. */
    public int getSlot() {
        int top = view.getTopInventory().getSize();
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}

// Stand-in server part: an open inventory above the player's own.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public final class StandInView implements InventoryView {

    private final StandInPlayer player;
    private final Inventory top;

    StandInView(StandInPlayer player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public String getTitle() {
        // An empty title stands in here whenever the top inventory is not a StandInInventory.
        return top instanceof StandInInventory inventory ? inventory.title() : "";
    }
}

/*
 * Handles clicks in the arsenal menu, which it recognises by its holder. Every click in that view
 * is cancelled first; then only top-inventory slots are acted on, either closing the menu, moving
 * between pages or handing out the weapon under the cursor. The control row is recomputed from the
 * same guiRows setting that ArsenalGui uses, so the button slots line up.
 */
package de.garberel.weaponsultimate.listener;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.gui.ArsenalGui;
import de.garberel.weaponsultimate.util.Text;
import de.garberel.weaponsultimate.weapon.Weapon;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/** Click handling for {@link ArsenalGui}. */
public final class GuiListener implements Listener {

    private final WeaponsUltimate plugin;

    public GuiListener(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // getInventory is the view's top inventory, so the cancel below also covers clicks in the
        // player's own inventory while the menu is open.
        if (!(event.getInventory().getHolder() instanceof ArsenalGui gui)) return;
        // The menu is read-only.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (event.getClickedInventory() == null) return;
        // getSlot is relative to the clicked inventory, so bottom-inventory slot numbers would
        // otherwise clash with menu slots.
        if (!event.getClickedInventory().equals(event.getView().getTopInventory())) return;

        int slot = event.getSlot();
        // E.g. 6 rows: controlRow is 45, close is 49, previous is 45 and next is 53.
        int controlRow = (plugin.settings().guiRows() - 1) * 9;

        if (slot == controlRow + 4) { // close
            player.closeInventory();
            return;
        }
        // When there is no previous page, the click falls through and weaponAt returns null for
        // this control slot.
        if (slot == controlRow && gui.page() > 0) {
            ArsenalGui.open(plugin, player, gui.page() - 1);
            return;
        }
        if (slot == controlRow + 8 && gui.hasNextPage()) {
            ArsenalGui.open(plugin, player, gui.page() + 1);
            return;
        }

        Weapon weapon = gui.weaponAt(slot);
        if (weapon == null) return; // filler or an empty content slot

        // Permission is checked again on click rather than trusted from the lore line built when
        // the menu opened.
        if (!gui.mayTake(player, weapon)) {
            plugin.messages().send(player, "no-weapon-permission",
                    "weapon", Text.strip(weapon.displayName()));
            return;
        }
        // Each click hands out a new stack, not the preview icon.
        // What a full inventory cannot hold drops at the player's feet.
        player.getInventory().addItem(plugin.items().create(weapon, plugin.settings(), plugin.messages()))
                .values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        // Sent even when part or all of the stack was dropped on the ground.
        plugin.messages().send(player, "weapon-received", "weapon", Text.strip(weapon.displayName()));
    }
}

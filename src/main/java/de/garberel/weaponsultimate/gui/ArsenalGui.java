/*
 * Builds a paged chest menu of every weapon flagged showInGui. All rows but the last hold weapon
 * icons, and the last row holds filler panes plus previous, close and next buttons. open filters
 * the registry, creates one holder per page and opens what build returns; getInventory stays null
 * until build has run. GuiListener later reads the holder back through page, weaponAt, hasNextPage
 * and mayTake, using the same page * contentSlots arithmetic to turn a clicked slot into a weapon.
 */
package de.garberel.weaponsultimate.gui;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.util.Text;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The weapon browser.
 *
 * The top row(s) hold real preview stacks of every visible weapon; the bottom row is a fixed
 * control strip with paging, close and filler. A click on a weapon hands out one fresh copy,
 * subject to the configured permission policy.
 */
public final class ArsenalGui implements InventoryHolder {

    private final WeaponsUltimate plugin;
    /**
     * Already filtered to visible weapons; the weapon in content slot s of page p is at index p *
     * contentSlots + s.
     */
    private final List<Weapon> weapons;

    private final int page;
    private final int contentSlots;

    private Inventory inventory;

    public ArsenalGui(WeaponsUltimate plugin, List<Weapon> weapons, int page) {
        this.plugin = plugin;
        this.weapons = weapons;
        // A negative page becomes 0. There is no upper clamp, so a page past the end shows no
        // weapons, only the control row.
        this.page = Math.max(0, page);
        // Every row except the last holds weapons, e.g. 6 rows give 45 content slots (0 to 44) and
        // a control row of 45 to 53.
        this.contentSlots = (plugin.settings().guiRows() - 1) * 9;
    }

    /** Builds and opens the menu for a viewer. */
    public static void open(WeaponsUltimate plugin, Player viewer, int page) {
        // Keeps the order that all() returns, so slot positions follow registry order.
        List<Weapon> visible = new ArrayList<>();
        for (Weapon weapon : plugin.weapons().all()) {
            if (weapon.showInGui()) {
                visible.add(weapon);
            }
        }
        ArsenalGui gui = new ArsenalGui(plugin, visible, page);
        // The viewer is passed to build so that the take or locked line reflects this player's own
        // permissions.
        viewer.openInventory(gui.build(viewer));
    }

    // ---------------------------------------------------------------- building

    public Inventory build(Player viewer) {
        int size = plugin.settings().guiRows() * 9;
        // Pages are shown 1-based, so page 0 is titled with (1).
        String title = Text.color(plugin.settings().guiTitle()) + " " + Text.color("&8(" + (page + 1) + ")");
        // Using this object as holder is what lets GuiListener recognise the menu and get back its
        // page and weapon list.
        this.inventory = Bukkit.createInventory(this, size, title);

        // A missing or air filler material leaves the control row empty apart from the buttons.
        Material filler = Compat.material(plugin.settings().guiFiller());
        if (filler != null && !filler.isAir()) {
            ItemStack pane = named(filler, " ");
            // Only the control row is filled, and it is filled first so the buttons placed below
            // overwrite the panes.
            for (int i = contentSlots; i < size; i++) {
                inventory.setItem(i, pane);
            }
        }

        int slot = 0;
        // First weapon index of this page, e.g. page 2 with 45 content slots starts at 90.
        int start = page * contentSlots;
        for (int i = 0; i < contentSlots; i++) {
            int index = start + i;
            // Stops at the end of the list, leaving the remaining content slots of the last page
            // empty.
            if (index >= weapons.size()) break;
            Weapon weapon = weapons.get(index);
            ItemStack icon = plugin.items().create(weapon, plugin.settings(), plugin.messages());

            ItemMeta meta = icon.getItemMeta();
            if (meta != null) {
                // A null lore becomes an empty list; either way a new list is built before the
                // extra lines are appended.
                List<String> lore = meta.getLore() == null ? new ArrayList<>() : new ArrayList<>(meta.getLore());
                lore.add("");
                boolean allowed = mayTake(viewer, weapon);
                lore.add(plugin.messages().raw(allowed ? "gui.click-to-take" : "gui.locked"));
                meta.setLore(lore);
                icon.setItemMeta(meta);
            }
            inventory.setItem(slot++, icon);
        }

        // The previous arrow sits in the first control slot and only appears after page 0.
        if (page > 0) {
            inventory.setItem(size - 9, named(Material.ARROW, plugin.messages().raw("gui.previous-page")));
        }
        // Same test as hasNextPage, e.g. 45 slots and 100 weapons: page 1 gives 90 < 100 so the
        // arrow shows, and page 2 gives 135, so it does not.
        if (start + contentSlots < weapons.size()) {
            inventory.setItem(size - 1, named(Material.ARROW, plugin.messages().raw("gui.next-page")));
        }
        // size - 5 is the middle control slot, which GuiListener checks as controlRow + 4.
        inventory.setItem(size - 5, named(Material.BARRIER, plugin.messages().raw("gui.close")));
        return inventory;
    }

    // ---------------------------------------------------------------- handing out

    /** True when the viewer is allowed to take the weapon through this menu. */
    public boolean mayTake(Player player, Weapon weapon) {
        // Admins always pass, before the config switch is consulted.
        if (player.hasPermission("weaponsultimate.admin")) return true;
        if (!plugin.settings().guiTakeRequiresPermission()) return true;
        // With the permission requirement on, a weapon without a permission node is still free to
        // take.
        return weapon.permission() == null || player.hasPermission(weapon.permission());
    }

    /** The weapon shown in a content slot, or {@code null} for a control slot. */
    public Weapon weaponAt(int slot) {
        int index = page * contentSlots + slot;
        // Any slot outside the content area, including every control slot, gives null before the
        // list is touched.
        if (slot < 0 || slot >= contentSlots || index >= weapons.size()) return null;
        return weapons.get(index);
    }

    public int page() {
        return page;
    }

    public int contentSlots() {
        return contentSlots;
    }

    public boolean hasNextPage() {
        return (page + 1) * contentSlots < weapons.size();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Used for buttons and filler; a name of a single space gives the filler panes a blank title.
     */
    private ItemStack named(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Text.color(name));
            item.setItemMeta(meta);
        }
        return item;
    }
}

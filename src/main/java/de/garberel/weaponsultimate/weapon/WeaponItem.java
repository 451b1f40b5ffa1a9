package de.garberel.weaponsultimate.weapon;

import de.garberel.weaponsultimate.config.Messages;
import de.garberel.weaponsultimate.config.Settings;
import de.garberel.weaponsultimate.util.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/** Builds weapon items and reads the stored weapon id from their metadata. */
public final class WeaponItem {

    private final NamespacedKey key;

    /**
     * Creates the item factory.
     *
     * @param plugin owning plugin
     */
    public WeaponItem(final Plugin plugin) {
        // Items are recognised by this key. Changing the name "weapon-id" makes existing items
        // unrecognisable.
        this.key = new NamespacedKey(plugin, "weapon-id");
    }

    /** @return persistent data key holding the weapon id */
    public NamespacedKey key() {
        return key;
    }

    /**
     * Creates an item instance of the given weapon.
     *
     * @param weapon   weapon blueprint
     * @param settings global settings
     * @param messages language store
     * @return configured item stack
     */
    public ItemStack create(final Weapon weapon, final Settings settings, final Messages messages) {
        final ItemStack item = new ItemStack(weapon.material());
        final ItemMeta meta = item.getItemMeta();
        // Without meta, the item carries no weapon id, so idOf returns null for it.
        if (meta == null) {
            return item;
        }
        meta.setDisplayName(Text.color(weapon.displayName()));
        meta.setLore(buildLore(weapon, settings, messages));
        meta.setUnbreakable(weapon.unbreakable());
        if (weapon.customModelData() != null) {
            meta.setCustomModelData(weapon.customModelData());
        }
        for (final Map.Entry<Enchantment, Integer> entry : weapon.enchantments().entrySet()) {
            // Passing true lifts the level restriction, so configured levels above the vanilla
            // maximum still apply.
            meta.addEnchant(entry.getKey(), entry.getValue(), true);
        }
        if (weapon.hideAttributes()) {
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        }
        // The unbreakable flag is always hidden, whether or not the item is unbreakable.
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        // This stored id is what idOf reads back.
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, weapon.id());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds the automatic ability lore appended under the static lore.
     *
     * @param weapon   weapon blueprint
     * @param settings global settings
     * @param messages language store
     * @return lore lines
     */
    public List<String> buildLore(final Weapon weapon, final Settings settings, final Messages messages) {
        final List<String> lore = new ArrayList<>(Text.color(weapon.lore()));
        if (!settings.abilitiesInLore()) {
            return lore;
        }
        // Walking Trigger.values() makes the lore order follow the enum declaration, not the
        // configuration order.
        for (final Trigger trigger : Trigger.values()) {
            final Ability ability = weapon.ability(trigger);
            if (ability == null) {
                continue;
            }
            // A blank spacer line separates blocks but is never placed first when the static lore
            // is empty.
            if (!lore.isEmpty()) {
                lore.add("");
            }
            // Falls back to the raw trigger key when no message is configured.
            final String triggerName = messages.rawOr("triggers." + trigger.key(), trigger.key());
            lore.add(Text.color(Text.replace(settings.loreAbilityFormat(),
                    "ability", ability.name(), "trigger", Text.strip(triggerName))));
            for (final String line : ability.description()) {
                lore.add(Text.color(Text.replace(settings.loreDescriptionFormat(), "line", line)));
            }
            // A cooldown of zero or less adds no cooldown line.
            if (ability.cooldownSeconds() > 0) {
                lore.add(Text.color(Text.replace(settings.loreCooldownFormat(),
                        "cooldown", Text.number(ability.cooldownSeconds()))));
            }
        }
        return lore;
    }

    /**
     * Reads the weapon id from an item, if it carries one.
     *
     * @param item item to inspect, may be null or air
     * @return weapon id, or null
     */
    public String idOf(final ItemStack item) {
        // These checks return early for null, air and items without meta before any meta is read.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) {
            return null;
        }
        final ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }
        return meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }
}

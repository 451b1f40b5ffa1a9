// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInItemMeta implements it.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    void setCustomModelData(Integer data);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);

    PersistentDataContainer getPersistentDataContainer();

    ItemMeta clone();
}

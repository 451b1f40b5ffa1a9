// Stand-in for the Bukkit type of this name: item meta with a damage value.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {

    int getDamage();

    void setDamage(int damage);
}

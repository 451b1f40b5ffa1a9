// Stand-in server part: item meta with name, lore, unbreakable, model data, enchantments, flags, damage and stored
// data; ItemStack hands out copies of it.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class StandInItemMeta implements Damageable {

    private String displayName;
    private List<String> lore;
    private boolean unbreakable;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = new LinkedHashSet<>();
    private int damage;
    private Map<NamespacedKey, Object> data = new LinkedHashMap<>();

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored, so any level is stored; Bukkit refuses a level
        // outside the enchantment's range and returns false unless that flag is true.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... added) {
        flags.addAll(List.of(added));
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    /** A live view of this meta's stored data. */
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return new PersistentDataContainer() {
            @Override
            public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
                // The value is kept as given, with no conversion to the primitive type as Bukkit
                // does, so a get with a different type throws ClassCastException here instead of
                // Bukkit's IllegalArgumentException.
                data.put(key, value);
            }

            @Override
            public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
                Object value = data.get(key);
                return value == null ? null : type.getComplexType().cast(value);
            }
        };
    }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta copy = new StandInItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.unbreakable = unbreakable;
        copy.customModelData = customModelData;
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.flags = new LinkedHashSet<>(flags);
        copy.damage = damage;
        copy.data = new LinkedHashMap<>(data);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInItemMeta m && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && unbreakable == m.unbreakable
                && Objects.equals(customModelData, m.customModelData) && enchants.equals(m.enchants)
                && flags.equals(m.flags) && damage == m.damage && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, damage);
    }

    /** For the console: only what is set. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (displayName != null) {
            text.append(" name='").append(Colors.strip(displayName)).append('\'');
        }
        if (lore != null) {
            text.append(" lore=").append(lore.stream().map(Colors::strip).toList());
        }
        if (!enchants.isEmpty()) {
            text.append(" enchants=").append(enchants);
        }
        if (damage != 0) {
            text.append(" damage=").append(damage);
        }
        if (unbreakable) {
            text.append(" unbreakable");
        }
        if (!flags.isEmpty()) {
            text.append(" flags=").append(flags);
        }
        if (customModelData != null) {
            text.append(" model=").append(customModelData);
        }
        if (!data.isEmpty()) {
            text.append(" data=").append(data);
        }
        return text.toString().trim();
    }
}

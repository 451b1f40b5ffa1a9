// Stand-in for the Bukkit type of this name: every vanilla (1.21.4) enchantment as a public constant, found by key or
// by name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * A final class whose only instances are these constants, where Bukkit's Enchantment is abstract
 * and offers more, such as getMaxLevel(); this stub keeps only a name and a key.
 */
public final class Enchantment {

    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment PROTECTION = of("PROTECTION");
    public static final Enchantment FIRE_PROTECTION = of("FIRE_PROTECTION");
    public static final Enchantment FEATHER_FALLING = of("FEATHER_FALLING");
    public static final Enchantment BLAST_PROTECTION = of("BLAST_PROTECTION");
    public static final Enchantment PROJECTILE_PROTECTION = of("PROJECTILE_PROTECTION");
    public static final Enchantment RESPIRATION = of("RESPIRATION");
    public static final Enchantment AQUA_AFFINITY = of("AQUA_AFFINITY");
    public static final Enchantment THORNS = of("THORNS");
    public static final Enchantment DEPTH_STRIDER = of("DEPTH_STRIDER");
    public static final Enchantment FROST_WALKER = of("FROST_WALKER");
    public static final Enchantment BINDING_CURSE = of("BINDING_CURSE");
    public static final Enchantment SOUL_SPEED = of("SOUL_SPEED");
    public static final Enchantment SWIFT_SNEAK = of("SWIFT_SNEAK");
    public static final Enchantment SHARPNESS = of("SHARPNESS");
    public static final Enchantment SMITE = of("SMITE");
    public static final Enchantment BANE_OF_ARTHROPODS = of("BANE_OF_ARTHROPODS");
    public static final Enchantment KNOCKBACK = of("KNOCKBACK");
    public static final Enchantment FIRE_ASPECT = of("FIRE_ASPECT");
    public static final Enchantment LOOTING = of("LOOTING");
    public static final Enchantment SWEEPING_EDGE = of("SWEEPING_EDGE");
    public static final Enchantment EFFICIENCY = of("EFFICIENCY");
    public static final Enchantment SILK_TOUCH = of("SILK_TOUCH");
    public static final Enchantment UNBREAKING = of("UNBREAKING");
    public static final Enchantment FORTUNE = of("FORTUNE");
    public static final Enchantment POWER = of("POWER");
    public static final Enchantment PUNCH = of("PUNCH");
    public static final Enchantment FLAME = of("FLAME");
    public static final Enchantment INFINITY = of("INFINITY");
    public static final Enchantment LUCK_OF_THE_SEA = of("LUCK_OF_THE_SEA");
    public static final Enchantment LURE = of("LURE");
    public static final Enchantment LOYALTY = of("LOYALTY");
    public static final Enchantment IMPALING = of("IMPALING");
    public static final Enchantment RIPTIDE = of("RIPTIDE");
    public static final Enchantment CHANNELING = of("CHANNELING");
    public static final Enchantment MULTISHOT = of("MULTISHOT");
    public static final Enchantment QUICK_CHARGE = of("QUICK_CHARGE");
    public static final Enchantment PIERCING = of("PIERCING");
    public static final Enchantment DENSITY = of("DENSITY");
    public static final Enchantment BREACH = of("BREACH");
    public static final Enchantment WIND_BURST = of("WIND_BURST");
    public static final Enchantment MENDING = of("MENDING");
    public static final Enchantment VANISHING_CURSE = of("VANISHING_CURSE");

    private final String name;
    /**
     * Read only by getByKey: unlike Bukkit's Enchantment, which is Keyed, this stub has no public
     * getKey().
     */
    private final NamespacedKey key;

    private Enchantment(String name) {
        this.name = name;
        this.key = NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT));
    }

    private static Enchantment of(String name) {
        Enchantment enchantment = new Enchantment(name);
        BY_NAME.put(name, enchantment);
        return enchantment;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment enchantment : BY_NAME.values()) {
            if (enchantment.key.equals(key)) {
                return enchantment;
            }
        }
        return null;
    }

    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}

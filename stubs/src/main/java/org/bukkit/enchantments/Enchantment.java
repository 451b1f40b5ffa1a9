// Stand-in for the Bukkit type of this name: enchantments as public constants, found by key or by name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Enchantment {

    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment PROTECTION = of("PROTECTION");
    public static final Enchantment SHARPNESS = of("SHARPNESS");
    public static final Enchantment SMITE = of("SMITE");
    public static final Enchantment BANE_OF_ARTHROPODS = of("BANE_OF_ARTHROPODS");
    public static final Enchantment KNOCKBACK = of("KNOCKBACK");
    public static final Enchantment LOOTING = of("LOOTING");
    public static final Enchantment SWEEPING_EDGE = of("SWEEPING_EDGE");
    public static final Enchantment EFFICIENCY = of("EFFICIENCY");
    public static final Enchantment UNBREAKING = of("UNBREAKING");
    public static final Enchantment FORTUNE = of("FORTUNE");
    public static final Enchantment POWER = of("POWER");
    public static final Enchantment PUNCH = of("PUNCH");
    public static final Enchantment FLAME = of("FLAME");
    public static final Enchantment INFINITY = of("INFINITY");
    public static final Enchantment LOYALTY = of("LOYALTY");
    public static final Enchantment RIPTIDE = of("RIPTIDE");
    public static final Enchantment VANISHING_CURSE = of("VANISHING_CURSE");

    private final String name;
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

// Stand-in for the Bukkit type of this name: potion effect types as public constants, found by name.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("SPEED");
    public static final PotionEffectType SLOWNESS = of("SLOWNESS");
    public static final PotionEffectType HASTE = of("HASTE");
    public static final PotionEffectType MINING_FATIGUE = of("MINING_FATIGUE");
    public static final PotionEffectType STRENGTH = of("STRENGTH");
    public static final PotionEffectType INSTANT_HEALTH = of("INSTANT_HEALTH");
    public static final PotionEffectType INSTANT_DAMAGE = of("INSTANT_DAMAGE");
    public static final PotionEffectType JUMP_BOOST = of("JUMP_BOOST");
    public static final PotionEffectType NAUSEA = of("NAUSEA");
    public static final PotionEffectType RESISTANCE = of("RESISTANCE");
    public static final PotionEffectType BLINDNESS = of("BLINDNESS");
    public static final PotionEffectType HUNGER = of("HUNGER");
    public static final PotionEffectType WEAKNESS = of("WEAKNESS");
    public static final PotionEffectType POISON = of("POISON");
    public static final PotionEffectType WITHER = of("WITHER");
    public static final PotionEffectType ABSORPTION = of("ABSORPTION");
    public static final PotionEffectType SATURATION = of("SATURATION");
    public static final PotionEffectType GLOWING = of("GLOWING");
    public static final PotionEffectType LEVITATION = of("LEVITATION");
    public static final PotionEffectType UNLUCK = of("UNLUCK");
    public static final PotionEffectType SLOW_FALLING = of("SLOW_FALLING");
    public static final PotionEffectType DOLPHINS_GRACE = of("DOLPHINS_GRACE");
    public static final PotionEffectType DARKNESS = of("DARKNESS");
    public static final PotionEffectType BAD_OMEN = of("BAD_OMEN");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    private static PotionEffectType of(String name) {
        PotionEffectType type = new PotionEffectType(name);
        BY_NAME.put(name, type);
        return type;
    }

    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for the Bukkit type of this name: particle kinds, each with the data type it needs.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public enum Particle {
    ANGRY_VILLAGER, ASH, BLOCK(BlockData.class), BUBBLE, CLOUD, CRIT, DAMAGE_INDICATOR, DRAGON_BREATH,
    DRIPPING_WATER, DUST(DustOptions.class), DUST_COLOR_TRANSITION(DustTransition.class), EFFECT, ELECTRIC_SPARK,
    ENCHANT, ENCHANTED_HIT, END_ROD, ENTITY_EFFECT(Color.class), EXPLOSION, EXPLOSION_EMITTER,
    FALLING_DUST(BlockData.class), FIREWORK, FLAME, GLOW, GUST, HAPPY_VILLAGER, HEART, INSTANT_EFFECT,
    ITEM(ItemStack.class), LARGE_SMOKE, LAVA, NOTE, POOF, PORTAL, REVERSE_PORTAL, SCULK_CHARGE(Float.class),
    SCULK_SOUL, SHRIEK(Integer.class), SMOKE, SNOWFLAKE, SONIC_BOOM, SOUL, SOUL_FIRE_FLAME, SPLASH, SWEEP_ATTACK,
    TOTEM_OF_UNDYING, TRIAL_SPAWNER_DETECTION, WAX_ON, WITCH;

    private final Class<?> dataType;

    Particle() {
        this(Void.class);
    }

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    /** Colour and size of a dust particle (the stand-in only counts particles, so it keeps neither). */
    public static class DustOptions {

        public DustOptions(Color color, float size) {
        }
    }

    /** A dust particle that fades from one colour to another. */
    public static class DustTransition extends DustOptions {

        public DustTransition(Color fromColor, Color toColor, float size) {
            super(fromColor, size);
        }
    }
}

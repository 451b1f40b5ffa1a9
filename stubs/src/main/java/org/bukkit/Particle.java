// Stand-in for the Bukkit type of this name: particle kinds, each with the data type it needs.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public enum Particle {
    ANGRY_VILLAGER, BLOCK(BlockData.class), CLOUD, CRIT, DRAGON_BREATH, DUST(DustOptions.class),
    DUST_COLOR_TRANSITION(DustTransition.class), EFFECT, ELECTRIC_SPARK, ENCHANTED_HIT, END_ROD,
    ENTITY_EFFECT(Color.class), EXPLOSION, EXPLOSION_EMITTER, FLAME, GUST, HAPPY_VILLAGER, INSTANT_EFFECT,
    ITEM(ItemStack.class), LARGE_SMOKE, LAVA, PORTAL, SCULK_SOUL, SMOKE, SOUL, SOUL_FIRE_FLAME, TOTEM_OF_UNDYING,
    TRIAL_SPAWNER_DETECTION, WITCH;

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

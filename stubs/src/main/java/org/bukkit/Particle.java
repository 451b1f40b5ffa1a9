// Stand-in for the Bukkit type of this name: every vanilla (1.21.4) particle that takes no data, and those with data
// that the plugin draws, each with the data type it needs.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public enum Particle {
    ANGRY_VILLAGER, ASH, BLOCK(BlockData.class), BUBBLE, BUBBLE_COLUMN_UP, BUBBLE_POP, CAMPFIRE_COSY_SMOKE,
    CAMPFIRE_SIGNAL_SMOKE, CHERRY_LEAVES, CLOUD, COMPOSTER, CRIMSON_SPORE, CRIT, CURRENT_DOWN, DAMAGE_INDICATOR,
    DOLPHIN, DRAGON_BREATH, DRIPPING_DRIPSTONE_LAVA, DRIPPING_DRIPSTONE_WATER, DRIPPING_HONEY, DRIPPING_LAVA,
    DRIPPING_OBSIDIAN_TEAR, DRIPPING_WATER, DUST(DustOptions.class), DUST_COLOR_TRANSITION(DustTransition.class),
    DUST_PLUME, EFFECT, EGG_CRACK, ELDER_GUARDIAN, ELECTRIC_SPARK, ENCHANT, ENCHANTED_HIT, END_ROD,
    ENTITY_EFFECT(Color.class), EXPLOSION, EXPLOSION_EMITTER, FALLING_DRIPSTONE_LAVA, FALLING_DRIPSTONE_WATER,
    FALLING_HONEY, FALLING_LAVA, FALLING_NECTAR, FALLING_OBSIDIAN_TEAR, FALLING_SPORE_BLOSSOM, FALLING_WATER,
    FIREWORK, FISHING, FLAME, FLASH, GLOW, GLOW_SQUID_INK, GUST, GUST_EMITTER_LARGE, GUST_EMITTER_SMALL,
    HAPPY_VILLAGER, HEART, INFESTED, INSTANT_EFFECT, ITEM(ItemStack.class), ITEM_COBWEB, ITEM_SLIME, ITEM_SNOWBALL,
    LANDING_HONEY, LANDING_LAVA, LANDING_OBSIDIAN_TEAR, LARGE_SMOKE, LAVA, MYCELIUM, NAUTILUS, NOTE,
    OMINOUS_SPAWNING, POOF, PORTAL, RAID_OMEN, RAIN, REVERSE_PORTAL, SCRAPE, SCULK_CHARGE_POP, SCULK_SOUL,
    SMALL_FLAME, SMALL_GUST, SMOKE, SNEEZE, SNOWFLAKE, SONIC_BOOM, SOUL, SOUL_FIRE_FLAME, SPIT, SPLASH,
    SPORE_BLOSSOM_AIR, SQUID_INK, SWEEP_ATTACK, TOTEM_OF_UNDYING, TRIAL_OMEN, TRIAL_SPAWNER_DETECTION,
    TRIAL_SPAWNER_DETECTION_OMINOUS, UNDERWATER, VAULT_CONNECTION, WARPED_SPORE, WAX_OFF, WAX_ON, WHITE_ASH,
    WHITE_SMOKE, WITCH;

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

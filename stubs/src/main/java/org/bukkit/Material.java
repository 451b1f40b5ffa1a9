// Stand-in for the Bukkit type of this name: the materials the plugin and its bundled files name, with stack size
// and durability.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, DIRT, WATER, LAVA, BARRIER, BLACK_STAINED_GLASS_PANE, ARROW, SPECTRAL_ARROW, STICK, STRING, FLINT,
    IRON_INGOT, DIAMOND, BLAZE_ROD, BLAZE_POWDER, ENDER_PEARL(16), SNOWBALL(16), EGG(16), FIRE_CHARGE, WIND_CHARGE,
    REDSTONE, PAPER, TOTEM_OF_UNDYING(1), IRON_SWORD(250), DIAMOND_SWORD(1561), NETHERITE_AXE(2031), BOW(384),
    CROSSBOW(465), TRIDENT(250), MACE(500), IRON_CHESTPLATE(240);

    private final int maxStackSize;
    private final short maxDurability;

    Material() {
        this.maxStackSize = 64;
        this.maxDurability = 0;
    }

    /** Items with a durability stack to one; otherwise the given stack size. */
    Material(int value) {
        boolean durable = value > 16;
        this.maxStackSize = durable ? 1 : value;
        this.maxDurability = (short) (durable ? value : 0);
    }

    public boolean isAir() {
        return this == AIR;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public BlockData createBlockData() {
        return () -> this;
    }

    /** A material by name, ignoring case and an optional minecraft: prefix; null if unknown. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}

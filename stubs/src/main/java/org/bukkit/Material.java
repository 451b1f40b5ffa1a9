// Stand-in for the Bukkit type of this name: the materials the plugin and its bundled files name, with stack size
// and durability.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, OAK_LOG, SAND, GLASS, OBSIDIAN,
    BEDROCK, WATER, LAVA, TNT, ANVIL, CRAFTING_TABLE, BARRIER, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    ARROW, SPECTRAL_ARROW, STICK, STRING, FEATHER, FLINT, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD,
    NETHERITE_INGOT, NETHERITE_SCRAP, BLAZE_ROD, BLAZE_POWDER, BREEZE_ROD, ENDER_PEARL(16), ENDER_EYE,
    SNOWBALL(16), EGG(16), FIRE_CHARGE, WIND_CHARGE, NETHER_STAR, REDSTONE, GLOWSTONE_DUST, LAPIS_LAZULI, QUARTZ,
    AMETHYST_SHARD, PRISMARINE_SHARD, PRISMARINE_CRYSTALS, GHAST_TEAR, MAGMA_CREAM, PHANTOM_MEMBRANE, ECHO_SHARD,
    HEART_OF_THE_SEA, NAUTILUS_SHELL, BONE, PAPER, BOOK, GUNPOWDER, SLIME_BALL, GOLDEN_APPLE, COOKED_BEEF,
    TOTEM_OF_UNDYING(1),
    WOODEN_SWORD(59), STONE_SWORD(131), IRON_SWORD(250), GOLDEN_SWORD(32), DIAMOND_SWORD(1561),
    NETHERITE_SWORD(2031), WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), GOLDEN_AXE(32), DIAMOND_AXE(1561),
    NETHERITE_AXE(2031), IRON_PICKAXE(250), DIAMOND_PICKAXE(1561), BOW(384), CROSSBOW(465), TRIDENT(250),
    MACE(500), SHIELD(336), FISHING_ROD(64), SHEARS(238), FLINT_AND_STEEL(64), ELYTRA(432),
    LEATHER_HELMET(55), LEATHER_CHESTPLATE(80), LEATHER_LEGGINGS(75), LEATHER_BOOTS(65),
    CHAINMAIL_HELMET(165), CHAINMAIL_CHESTPLATE(240), CHAINMAIL_LEGGINGS(225), CHAINMAIL_BOOTS(195),
    IRON_HELMET(165), IRON_CHESTPLATE(240), IRON_LEGGINGS(225), IRON_BOOTS(195),
    GOLDEN_HELMET(77), GOLDEN_CHESTPLATE(112), GOLDEN_LEGGINGS(105), GOLDEN_BOOTS(91),
    DIAMOND_HELMET(363), DIAMOND_CHESTPLATE(528), DIAMOND_LEGGINGS(495), DIAMOND_BOOTS(429),
    NETHERITE_HELMET(407), NETHERITE_CHESTPLATE(592), NETHERITE_LEGGINGS(555), NETHERITE_BOOTS(481);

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
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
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

// Stand-in for the Bukkit type of this name: the materials the plugin and its bundled files name, and the vanilla
// (1.21.4) tools, weapons, armour and their plain crafting ingredients, with stack size and durability.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, DIRT, WATER, LAVA, BARRIER, BLACK_STAINED_GLASS_PANE, ARROW, SPECTRAL_ARROW, STICK, BLAZE_ROD,
    BLAZE_POWDER, ENDER_PEARL(16), SNOWBALL(16), EGG(16), FIRE_CHARGE, WIND_CHARGE, REDSTONE, PAPER,
    TOTEM_OF_UNDYING(1),
    // crafting ingredients
    OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS, JUNGLE_PLANKS, ACACIA_PLANKS, DARK_OAK_PLANKS, MANGROVE_PLANKS,
    CHERRY_PLANKS, PALE_OAK_PLANKS, BAMBOO_PLANKS, CRIMSON_PLANKS, WARPED_PLANKS, COBBLESTONE, IRON_INGOT,
    GOLD_INGOT, COPPER_INGOT, NETHERITE_INGOT, NETHERITE_SCRAP, DIAMOND, EMERALD, STRING, FEATHER, FLINT, LEATHER,
    BONE, GUNPOWDER, SLIME_BALL, OBSIDIAN, NETHER_STAR, PRISMARINE_SHARD, AMETHYST_SHARD, BREEZE_ROD, HEAVY_CORE,
    // tools and weapons, with their durability
    WOODEN_SWORD(59), WOODEN_AXE(59), WOODEN_PICKAXE(59), WOODEN_SHOVEL(59), WOODEN_HOE(59),
    STONE_SWORD(131), STONE_AXE(131), STONE_PICKAXE(131), STONE_SHOVEL(131), STONE_HOE(131),
    IRON_SWORD(250), IRON_AXE(250), IRON_PICKAXE(250), IRON_SHOVEL(250), IRON_HOE(250),
    GOLDEN_SWORD(32), GOLDEN_AXE(32), GOLDEN_PICKAXE(32), GOLDEN_SHOVEL(32), GOLDEN_HOE(32),
    DIAMOND_SWORD(1561), DIAMOND_AXE(1561), DIAMOND_PICKAXE(1561), DIAMOND_SHOVEL(1561), DIAMOND_HOE(1561),
    NETHERITE_SWORD(2031), NETHERITE_AXE(2031), NETHERITE_PICKAXE(2031), NETHERITE_SHOVEL(2031), NETHERITE_HOE(2031),
    BOW(384), CROSSBOW(465), TRIDENT(250), MACE(500), SHIELD(336), FISHING_ROD(64), SHEARS(238), FLINT_AND_STEEL(64),
    ELYTRA(432),
    // armour: helmet, chestplate, leggings, boots of each tier
    LEATHER_HELMET(55), LEATHER_CHESTPLATE(80), LEATHER_LEGGINGS(75), LEATHER_BOOTS(65),
    CHAINMAIL_HELMET(165), CHAINMAIL_CHESTPLATE(240), CHAINMAIL_LEGGINGS(225), CHAINMAIL_BOOTS(195),
    IRON_HELMET(165), IRON_CHESTPLATE(240), IRON_LEGGINGS(225), IRON_BOOTS(195),
    GOLDEN_HELMET(77), GOLDEN_CHESTPLATE(112), GOLDEN_LEGGINGS(105), GOLDEN_BOOTS(91),
    DIAMOND_HELMET(363), DIAMOND_CHESTPLATE(528), DIAMOND_LEGGINGS(495), DIAMOND_BOOTS(429),
    NETHERITE_HELMET(407), NETHERITE_CHESTPLATE(592), NETHERITE_LEGGINGS(555), NETHERITE_BOOTS(481),
    TURTLE_HELMET(275);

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

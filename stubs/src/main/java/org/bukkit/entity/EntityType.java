// Stand-in for the Bukkit type of this name: the entity types the plugin, its bundled files and the stand-in use.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, HUSK, SKELETON, CREEPER, SPIDER, ENDERMAN, BLAZE, WITCH, VEX, WOLF, COW, PIG, SHEEP, CHICKEN,
    VILLAGER, IRON_GOLEM, ARMOR_STAND,
    ARROW, SPECTRAL_ARROW, TRIDENT, SNOWBALL, EGG, ENDER_PEARL, FIREBALL, SMALL_FIREBALL, WITHER_SKULL, WIND_CHARGE,
    ITEM, LIGHTNING_BOLT
}

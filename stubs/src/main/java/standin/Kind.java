// Stand-in server part: the plain physical rules of each entity type (box, health, melee damage, projectile flight).
package standin;

import org.bukkit.entity.EntityType;

record Kind(double width, double height, double maxHealth, double melee, double gravity, double impact) {

    static Kind of(EntityType type) {
        return switch (type) {
            case PLAYER -> new Kind(0.6, 1.8, 20, 1, 0, 0);
            case ZOMBIE, HUSK -> new Kind(0.6, 1.95, 20, 3, 0, 0);
            case SKELETON -> new Kind(0.6, 1.99, 20, 2, 0, 0);
            case CREEPER -> new Kind(0.6, 1.7, 20, 0, 0, 0);
            case SPIDER -> new Kind(1.4, 0.9, 16, 2, 0, 0);
            case ENDERMAN -> new Kind(0.6, 2.9, 40, 7, 0, 0);
            case BLAZE -> new Kind(0.6, 1.8, 20, 6, 0, 0);
            case WITCH -> new Kind(0.6, 1.95, 26, 0, 0, 0);
            case VEX -> new Kind(0.4, 0.8, 14, 9, 0, 0);
            case WOLF -> new Kind(0.6, 0.85, 8, 4, 0, 0);
            case COW -> new Kind(0.9, 1.4, 10, 0, 0, 0);
            case PIG -> new Kind(0.9, 0.9, 10, 0, 0, 0);
            case SHEEP -> new Kind(0.9, 1.3, 8, 0, 0, 0);
            case CHICKEN -> new Kind(0.4, 0.7, 4, 0, 0, 0);
            case IRON_GOLEM -> new Kind(1.4, 2.7, 100, 15, 0, 0);
            case ARMOR_STAND -> new Kind(0.5, 1.975, 20, 0, 0, 0);
            case ARROW, SPECTRAL_ARROW -> new Kind(0.5, 0.5, 0, 0, 0.05, 2);
            case TRIDENT -> new Kind(0.5, 0.5, 0, 0, 0.05, 8);
            case SNOWBALL, EGG, ENDER_PEARL -> new Kind(0.25, 0.25, 0, 0, 0.03, 0);
            case FIREBALL -> new Kind(1, 1, 0, 0, 0, 6);
            case SMALL_FIREBALL -> new Kind(0.3125, 0.3125, 0, 0, 0, 5);
            case WITHER_SKULL -> new Kind(0.3125, 0.3125, 0, 0, 0, 8);
            case WIND_CHARGE -> new Kind(0.3125, 0.3125, 0, 0, 0, 1);
            case ITEM, LIGHTNING_BOLT -> new Kind(0.25, 0.25, 0, 0, 0, 0);
            default -> new Kind(0.6, 1.95, 20, 0, 0, 0); // any other mob (villager, bee, ...): a zombie's size and health, no melee
        };
    }

    /**
     * Both checks depend on the order in which EntityType declares its constants. Every type up to
     * ARMOR_STAND counts as living, and every type from ARROW through WIND_CHARGE counts as a
     * projectile, so where a constant sits in that order decides both.
     */
    static boolean isLiving(EntityType type) {
        return type.ordinal() <= EntityType.ARMOR_STAND.ordinal();
    }

    static boolean isProjectile(EntityType type) {
        return type.ordinal() >= EntityType.ARROW.ordinal() && type.ordinal() <= EntityType.WIND_CHARGE.ordinal();
    }
}

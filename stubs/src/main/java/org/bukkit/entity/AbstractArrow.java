// Stand-in for the Bukkit type of this name: arrows and tridents.
package org.bukkit.entity;

public interface AbstractArrow extends Projectile {

    double getDamage();

    void setDamage(double damage);

    PickupStatus getPickupStatus();

    void setPickupStatus(PickupStatus status);

    /** Who may pick the arrow up. */
    enum PickupStatus {
        ALLOWED, CREATIVE_ONLY
    }
}

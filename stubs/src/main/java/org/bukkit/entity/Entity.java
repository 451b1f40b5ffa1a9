// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInEntity implements it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

/**
 * Declares only the entity calls the plugin makes, and extends only Metadatable, unlike Bukkit's
 * Entity, which also extends CommandSender and Nameable.
 */
public interface Entity extends Metadatable {

    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    void setGravity(boolean gravity);

    int getFireTicks();

    void setFireTicks(int ticks);

    int getFreezeTicks();

    void setFreezeTicks(int ticks);

    void setFallDistance(float distance);

    boolean isDead();

    boolean isValid();

    void remove();

    boolean isInvulnerable();

    void setCustomName(String name);

    void setCustomNameVisible(boolean visible);

    void playEffect(EntityEffect effect);
}

// Stand-in for the Bukkit type of this name: a living entity with a target.
package org.bukkit.entity;

public interface Mob extends LivingEntity {

    void setTarget(LivingEntity target);

    LivingEntity getTarget();
}

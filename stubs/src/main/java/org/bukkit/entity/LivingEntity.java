// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInLiving implements it.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {

    double getHealth();

    void setHealth(double health);

    /** Deprecated in the real API in favour of the MAX_HEALTH attribute. */
    double getMaxHealth();

    AttributeInstance getAttribute(Attribute attribute);

    double getAbsorptionAmount();

    void setAbsorptionAmount(double amount);

    void damage(double amount);

    void damage(double amount, Entity source);

    Location getEyeLocation();

    Block getTargetBlockExact(int maxDistance);

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    PotionEffect getPotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();

    EntityEquipment getEquipment();

    Player getKiller();
}

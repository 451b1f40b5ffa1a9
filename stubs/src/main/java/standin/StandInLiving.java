// Stand-in server part: a living entity with health, max-health attribute, absorption, potion effects and
// equipment; damage fires the damage event and health reaching 0 fires the death event with the killer.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInLiving extends StandInEntity implements LivingEntity {

    private final MaxHealth maxHealth = new MaxHealth();
    private double health;
    private double absorption;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment;
    private Player lastAttacker;

    StandInLiving(StandInWorld world, EntityType type, Location location) {
        this(world, type, location, world.nextHandle(type));
    }

    StandInLiving(StandInWorld world, EntityType type, Location location, String handle) {
        super(world, type, location, handle);
        this.health = kind.maxHealth();
        this.equipment = this instanceof StandInPlayer ? null : new Equipment();
    }

    /** The maximum health, the entity type's. */
    private final class MaxHealth implements AttributeInstance {

        @Override
        public double getValue() {
            // Fixed at the entity type's maximum; unlike Bukkit, no base value or modifiers feed
            // into this value.
            return kind.maxHealth();
        }
    }

    /** A mob's worn and held items. */
    private static final class Equipment implements EntityEquipment {

        private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

        @Override
        public ItemStack getItem(EquipmentSlot slot) {
            return items.getOrDefault(slot, new ItemStack(org.bukkit.Material.AIR));
        }

        @Override
        public void setItem(EquipmentSlot slot, ItemStack item) {
            items.put(slot, item == null ? new ItemStack(org.bukkit.Material.AIR) : item);
        }
    }

    /** Potion effects run out. */
    @Override
    void tick() {
        super.tick();
        for (PotionEffect effect : new ArrayList<>(effects.values())) {
            if (effect.getDuration() <= 1) {
                effects.remove(effect.getType());
            } else {
                effects.put(effect.getType(),
                        new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
            }
        }
    }

    @Override
    public double getHealth() {
        return health;
    }

    /** Health outside 0..max is refused, as on a real server; 0 kills. */
    @Override
    public void setHealth(double value) {
        if (value < 0 || value > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + ", not " + value);
        }
        health = value;
        if (health <= 0 && !dead) {
            die();
        }
    }

    @Override
    public double getMaxHealth() {
        return maxHealth.getValue();
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Any attribute other than MAX_HEALTH gives null here, while Bukkit returns an instance
        // for every attribute the entity has.
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    @Override
    public double getAbsorptionAmount() {
        return absorption;
    }

    @Override
    public void setAbsorptionAmount(double amount) {
        // A negative amount is clamped to 0 here, where Bukkit throws IllegalArgumentException.
        absorption = Math.max(0, amount);
    }

    @Override
    public void damage(double amount) {
        damage(amount, null);
    }

    /** With a source the damage event fires first; a cancelled event deals nothing. */
    @Override
    public void damage(double amount, Entity source) {
        if (!isValid() || (this instanceof Player player && (player.getGameMode() == GameMode.CREATIVE
                || player.getGameMode() == GameMode.SPECTATOR))) {
            return;
        }
        double dealt = amount;
        // Without a source no event fires at all, unlike Bukkit, which still calls
        // EntityDamageEvent.
        if (source != null) {
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                server.print("[damage] " + handle() + ": cancelled");
                return;
            }
            dealt = event.getDamage();
        }
        hurt(dealt, source);
    }

    private void hurt(double amount, Entity source) {
        if (!isValid()) {
            return;
        }
        Player attacker = source instanceof Player player ? player
                : source instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter ? shooter
                : null;
        if (attacker != null) {
            lastAttacker = attacker;
        }
        // Only absorption soaks damage; armour and resistance do not reduce it as they do in the
        // game.
        double absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0, health - (amount - absorbed));
        server.print(String.format(Locale.ROOT, "[damage] %s took %.2f%s (health %.2f/%.2f)", handle(), amount,
                source == null ? "" : " from " + source, health, getMaxHealth()));
        if (health <= 0) {
            die();
        }
    }

    /** The death event fires with the killer; a mob is then gone, a player is back at full health. */
    private void die() {
        dead = true;
        health = 0;
        server.print("[death] " + handle() + " died" + (lastAttacker == null ? "" : ", killed by " + lastAttacker.getName()));
        server.getPluginManager().callEvent(this instanceof Player player
                ? new PlayerDeathEvent(player) : new EntityDeathEvent(this));
        // A player is back at once, with no death screen; in Bukkit a dead player stays dead until
        // respawning.
        if (this instanceof StandInPlayer) {
            dead = false;
            health = getMaxHealth();
            absorption = 0;
            effects.clear();
            setFireTicks(0);
            lastAttacker = null;
            server.print(handle() + " respawned");
        } else {
            world.remove(this);
        }
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getType() == EntityType.PLAYER ? 1.62 : kind.height() * 0.85, 0);
    }

    /** The first solid block along the view, or null. */
    @Override
    public Block getTargetBlockExact(int maxDistance) {
        Location eye = getEyeLocation();
        org.bukkit.util.Vector step = eye.getDirection().multiply(0.05);
        for (double travelled = 0; travelled <= maxDistance; travelled += 0.05) {
            if (!eye.getBlock().isPassable()) {
                return eye.getBlock();
            }
            eye.add(step);
        }
        return null;
    }

    /** A new effect replaces one of the same type. */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public Player getKiller() {
        return lastAttacker;
    }
}

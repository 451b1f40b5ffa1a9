/*
 * Carries the state of one ability execution between its effects. The caster, weapon, ability,
 * trigger and item are fixed. The victim, origin, damage event and projectile are set through
 * chaining setters that return this. A free data map is shared among the effects. eventDamage
 * reads and writes the damage of the attached hit event and does nothing when no event is set.
 */
package de.garberel.weaponsultimate.effect;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.weapon.Ability;
import de.garberel.weaponsultimate.weapon.Trigger;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Geteilter Ausführungskontext für einzelne Effekte. Enthält alles, was ein
 * Effekt zur Ausführung benötigt — auch den Treffer-Event, damit Effekte
 * den Schaden anpassen können.
 */
public final class EffectContext {

    private final WeaponsUltimate plugin;
    private final Player caster;
    private final Weapon weapon;
    private final Ability ability;
    private final Trigger trigger;
    private final ItemStack item;
    /**
     * A plain HashMap keyed by whatever names the effects use among themselves. It is not
     * synchronized.
     */
    private final Map<String, Object> data = new HashMap<>();

    private LivingEntity victim;
    private Location origin;
    private EntityDamageByEntityEvent damageEvent;
    private Projectile projectile;

    public EffectContext(WeaponsUltimate plugin, Player caster, Weapon weapon,
                         Ability ability, Trigger trigger, ItemStack item) {
        this.plugin = plugin;
        this.caster = caster;
        this.weapon = weapon;
        this.ability = ability;
        this.trigger = trigger;
        this.item = item;
        // The origin defaults to the caster's location at construction time. It stays put even if
        // the caster moves, until it is replaced through origin(Location).
        this.origin = caster.getLocation();
    }

    public WeaponsUltimate plugin() { return plugin; }
    public Player caster() { return caster; }
    public Weapon weapon() { return weapon; }
    public Ability ability() { return ability; }
    public Trigger trigger() { return trigger; }
    public ItemStack item() { return item; }

    public LivingEntity victim() { return victim; }
    public EffectContext victim(LivingEntity victim) { this.victim = victim; return this; }

    /**
     * Once null has been set, the getter follows the caster's current location instead.
     */
    public Location origin() { return origin == null ? caster.getLocation() : origin; }
    public EffectContext origin(Location origin) { this.origin = origin; return this; }

    public EntityDamageByEntityEvent damageEvent() { return damageEvent; }
    public EffectContext damageEvent(EntityDamageByEntityEvent event) { this.damageEvent = event; return this; }

    public Projectile projectile() { return projectile; }
    public EffectContext projectile(Projectile projectile) { this.projectile = projectile; return this; }

    public double eventDamage() { return damageEvent == null ? 0 : damageEvent.getDamage(); }
    public void eventDamage(double damage) {
        // Negative damage is clamped to 0, so -3 sets 0. Without a damage event the call is
        // ignored.
        if (damageEvent != null) damageEvent.setDamage(Math.max(0, damage));
    }

    /** Beliebiger Zwischenspeicher für Effekte. */
    public Map<String, Object> data() { return data; }
}

package de.garberel.weaponsultimate.listener;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.combat.DamageGuard;
import de.garberel.weaponsultimate.combat.ProjectileTag;
import de.garberel.weaponsultimate.effect.EffectContext;
import de.garberel.weaponsultimate.weapon.Ability;
import de.garberel.weaponsultimate.weapon.Trigger;
import de.garberel.weaponsultimate.weapon.Weapon;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/** Melee side: outgoing attacks, incoming hits, shared-damage reflection and kills. */
public final class CombatListener implements Listener {

    private final WeaponsUltimate plugin;

    public CombatListener(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only living victims are handled, so hits on item frames, armor stands without life and
        // similar entities are ignored.
        if (!(event.getEntity() instanceof LivingEntity victim)) return;
        if (!plugin.settings().worldAllowed(victim.getWorld().getName())) return;

        // This resolves both direct melee hits and shots from a player-fired projectile.
        Player attacker = resolveAttacker(event.getDamager());

        // Our own hits never run through the pipeline again.
        if (DamageGuard.isAbilityDamage()) return;

        if (attacker != null) {
            // Marks on the victim scale the damage dealt by this attacker.
            double multiplier = plugin.combatState().markMultiplier(victim, attacker.getUniqueId());
            // Mark scaling happens before the weapon bonus, so the bonus is not scaled. Example: 6
            // damage at multiplier 1.5 plus bonus 2 gives 11, not 12.
            event.setDamage(event.getDamage() * multiplier);
            handleAttack(event, attacker, victim);
        }

        // Reflection runs for every damager type and works on the damage as adjusted above.
        handleReflect(event, victim);

        if (victim instanceof Player hurt) {
            handleAttacked(event, hurt, event.getDamager());
        }
    }

    /** A player landed a hit (or loosed a shot through a weapon) on a living entity. */
    private void handleAttack(EntityDamageByEntityEvent event, Player attacker, LivingEntity victim) {
        ItemStack item = attacker.getInventory().getItemInMainHand();
        Weapon weapon = weaponFor(event.getDamager(), item);
        if (weapon == null) return;

        if (weapon.damageBonus() != 0D) {
            // Negative bonuses are clamped at zero: 3 damage with a bonus of -5 deals 0.
            event.setDamage(Math.max(0D, event.getDamage() + weapon.damageBonus()));
        }
        // Level and XP live on the held item, so they count only when the hit came from the held
        // weapon itself, not from a shot of another weapon.
        if (plugin.weaponOf(item) == weapon) {
            event.setDamage(event.getDamage() * plugin.levels().damageMultiplier(item));
            plugin.levels().addXp(attacker, item, weapon, plugin.levels().hitXp());
        }
        // The damage bonus still applies to non-player victims when pvpOnly is set; only the
        // ability is skipped.
        if (plugin.settings().pvpOnly() && !(victim instanceof Player)) return;

        Ability ability = weapon.ability(Trigger.ATTACK);
        if (ability == null) return;

        EffectContext context = new EffectContext(plugin, attacker, weapon, ability, Trigger.ATTACK, item)
                .victim(victim)
                .origin(victim.getLocation())
                .damageEvent(event);
        plugin.abilities().run(context);
    }

    /** A player got hit — their equipped weapon answers on {@code attacked}. */
    private void handleAttacked(EntityDamageByEntityEvent event, Player victim, Entity damager) {
        ItemStack item = victim.getInventory().getItemInMainHand();
        Weapon weapon = plugin.weaponOf(item);
        if (weapon == null) return;
        Ability ability = weapon.ability(Trigger.ATTACKED);
        if (ability == null) return;

        // The source is null when the damager is neither living nor a projectile shot by a player.
        LivingEntity source = damager instanceof LivingEntity living ? living : resolveAttacker(damager);
        EffectContext context = new EffectContext(plugin, victim, weapon, ability, Trigger.ATTACKED, item)
                .victim(source)
                .origin(victim.getLocation())
                .damageEvent(event);
        plugin.abilities().run(context);
    }

    /** The victim returns a share of the damage to a living attacker. */
    private void handleReflect(EntityDamageByEntityEvent event, LivingEntity victim) {
        double percent = plugin.combatState().reflectPercent(victim.getUniqueId());
        if (percent <= 0D) return;
        if (!(event.getDamager() instanceof LivingEntity attacker)) return;
        // The stored value is used as a plain factor, so 0.25 returns 2 of 8 damage.
        DamageGuard.damage(attacker, event.getDamage() * percent, victim);
    }

    /* ---------------------------------------------------------------- death */

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(EntityDeathEvent event) {
        // State is forgotten before the killer checks, so it is cleared for every death, including
        // those in disallowed worlds or without a player killer.
        LivingEntity dead = event.getEntity();
        // Marks and reflection do not outlive the target.
        plugin.combatState().forget(dead.getUniqueId());

        Player killer = dead.getKiller();
        // The world rule is checked against the killer's world.
        if (killer == null || !plugin.settings().worldAllowed(killer.getWorld().getName())) return;

        ItemStack item = killer.getInventory().getItemInMainHand();
        Weapon weapon = plugin.weaponOf(item);
        if (weapon == null) return;
        // Granted before the ability lookup, so weapons without a kill ability level too.
        plugin.levels().addXp(killer, item, weapon, plugin.levels().killXp(dead instanceof Player));
        Ability ability = weapon.ability(Trigger.KILL);
        if (ability == null) return;

        EffectContext context = new EffectContext(plugin, killer, weapon, ability, Trigger.KILL, item)
                .victim(dead)
                .origin(dead.getLocation());
        plugin.abilities().run(context);
    }

    /** The holder of a weapon died — that weapon answers on {@code death}. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player dead = event.getEntity();
        ItemStack item = dead.getInventory().getItemInMainHand();
        Weapon weapon = plugin.weaponOf(item);
        if (weapon == null) return;
        Ability ability = weapon.ability(Trigger.DEATH);
        if (ability == null) return;

        EffectContext context = new EffectContext(plugin, dead, weapon, ability, Trigger.DEATH, item)
                .victim(dead.getKiller())
                .origin(dead.getLocation());
        plugin.abilities().run(context);
    }

    /* ---------------------------------------------------------------- cleanup */

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Leaving the server drops cooldowns and marks or reflection tied to the player.
        plugin.cooldowns().clear(event.getPlayer().getUniqueId());
        plugin.combatState().forget(event.getPlayer().getUniqueId());
    }

    /* ---------------------------------------------------------------- helpers */

    /** The player behind a damage source, if any. */
    private Player resolveAttacker(Entity damager) {
        if (damager instanceof Player player) return player;
        // Projectiles from dispensers or mobs resolve to no attacker.
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            return shooter;
        }
        return null;
    }

    /**
     * The weapon responsible for a hit: the tagged projectile's weapon when the hit came from a
     * weapon shot, the held item for melee hits.
     */
    private Weapon weaponFor(Entity damager, ItemStack heldItem) {
        if (damager instanceof Projectile projectile) {
            // An untagged projectile counts for nothing, even when the shooter is holding a
            // weapon.
            return plugin.weapons().byId(ProjectileTag.weaponOf(plugin, projectile));
        }
        return plugin.weaponOf(heldItem);
    }
}

/*
 * Links projectiles fired through weapons to the effect pipeline. A bow shot is tagged with the
 * bow's weapon id, and any other projectile is tagged with the id of the weapon in the shooter's
 * main hand. The SHOOT ability runs at once. On impact the tag is read back, the weapon is looked
 * up by id and its PROJECTILE_HIT ability runs, so the hit is tied to the weapon that fired rather
 * than whatever is held later. CombatListener.weaponFor reads the same tag to find the weapon
 * behind a projectile's damage.
 */
package de.garberel.weaponsultimate.listener;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.combat.ProjectileTag;
import de.garberel.weaponsultimate.effect.EffectContext;
import de.garberel.weaponsultimate.weapon.Ability;
import de.garberel.weaponsultimate.weapon.Trigger;
import de.garberel.weaponsultimate.weapon.Weapon;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Bridges weapon-driven shots to the effect pipeline: tags the projectile, answers the "loosed"
 * moment and, on impact, runs the projectile's own ability. Bows are handled through
 * {@link EntityShootBowEvent}; the generic {@link ProjectileLaunchEvent} covers all other
 * projectiles. Ordinary vanilla shots never trigger weapon code.
 */
public final class ProjectileListener implements Listener {

    private final WeaponsUltimate plugin;

    public ProjectileListener(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onShootBow(EntityShootBowEvent event) {
        // Only player shooters are handled; mobs with bows never tag projectiles.
        if (!(event.getEntity() instanceof Player shooter)) return;
        ItemStack bow = event.getBow();
        Weapon weapon = plugin.weaponOf(bow);
        if (weapon == null) return;

        // getProjectile returns a plain entity, so only entities that are projectiles get tagged.
        if (event.getProjectile() instanceof Projectile projectile) {
            ProjectileTag.tag(plugin, projectile, weapon.id());
            fireShoot(shooter, weapon, bow, projectile);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        // Arrows are left to onShootBow, which tags them with the bow that actually fired, so the
        // main hand is never read for them.
        if (projectile instanceof Arrow || projectile instanceof SpectralArrow) return;
        if (!(projectile.getShooter() instanceof Player shooter)) return;
        // The launching weapon is taken from the main hand.
        ItemStack item = shooter.getInventory().getItemInMainHand();
        Weapon weapon = plugin.weaponOf(item);
        if (weapon == null) return;

        ProjectileTag.tag(plugin, projectile, weapon.id());
        fireShoot(shooter, weapon, item, projectile);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        String weaponId = ProjectileTag.weaponOf(plugin, projectile);
        // Untagged projectiles are ordinary shots and get no weapon handling.
        if (weaponId == null) return;
        if (!(projectile.getShooter() instanceof Player shooter)) return;

        Weapon weapon = plugin.weapons().byId(weaponId);
        // A tag whose id no longer resolves to a weapon is ignored.
        if (weapon == null) return;
        Ability ability = weapon.ability(Trigger.PROJECTILE_HIT);
        if (ability == null) return;

        // The context item is the shooter's current main hand at impact, which may no longer be
        // the weapon that fired.
        EffectContext context = new EffectContext(plugin, shooter, weapon, ability,
                Trigger.PROJECTILE_HIT, shooter.getInventory().getItemInMainHand())
                .projectile(projectile)
                .origin(projectile.getLocation());
        // The origin defaults to where the projectile landed, and moves to the struck entity when
        // a living entity was hit; block hits keep the projectile position.
        if (event.getHitEntity() instanceof LivingEntity hit) {
            context.victim(hit).origin(hit.getLocation());
        }
        plugin.abilities().run(context);
    }

    private void fireShoot(Player shooter, Weapon weapon, ItemStack item, Projectile projectile) {
        Ability ability = weapon.ability(Trigger.SHOOT);
        if (ability == null) return;
        EffectContext context = new EffectContext(plugin, shooter, weapon, ability, Trigger.SHOOT, item)
                .projectile(projectile)
                .origin(shooter.getEyeLocation());
        plugin.abilities().run(context);
    }
}

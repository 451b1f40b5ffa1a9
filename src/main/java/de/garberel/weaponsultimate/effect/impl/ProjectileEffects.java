/*
 * Registers projectile effects. launch-projectile and volley spawn new projectiles through
 * spawnProjectile, which places them in front of the caster's eyes, sets the shooter and tags them
 * with the weapon id. split-projectile copies the context projectile's type and velocity. homing
 * and projectile-trail start repeating work at the context projectile's location that ends once
 * its run count passes duration or the projectile is dead or invalid.
 */
package de.garberel.weaponsultimate.effect.impl;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.combat.ProjectileTag;
import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.util.Fx;
import de.garberel.weaponsultimate.util.Targets;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.util.Vector;

/** Projectile-centric effects. */
public final class ProjectileEffects {

    private ProjectileEffects() {
    }

    public static void register(EffectRegistry r) {
        r.register("launch-projectile", s -> {
            EntityType type = Compat.entityType(s.getString("projectile", "ARROW"));
            int count = Math.max(1, s.getInt("count", 1));
            double speed = s.getDouble("speed", 2.0);
            double spread = s.getDouble("spread", 0.0);
            double damage = s.getDouble("damage", 0.0);
            int fire = s.getInt("fire-ticks", 0);
            boolean gravity = s.getBoolean("gravity", true);
            // An unresolvable projectile type yields no action.
            if (type == null) return null;
            return ctx -> {
                Player caster = ctx.caster();
                for (int i = 0; i < count; i++) {
                    // The direction is rebuilt for every projectile because adding spread changes
                    // the vector.
                    Vector dir = caster.getEyeLocation().getDirection().normalize();
                    // Each axis gets its own random offset. The vector is normalized again
                    // afterwards, so every projectile leaves at exactly speed.
                    if (spread > 0) dir.add(new Vector(random(spread), random(spread), random(spread)));
                    spawnProjectile(ctx.plugin(), caster, type, dir.normalize().multiply(speed),
                            damage, fire, gravity, ctx.weapon().id());
                }
            };
        });

        r.register("volley", s -> {
            EntityType type = Compat.entityType(s.getString("projectile", "ARROW"));
            // At least two projectiles, so the step below never divides by zero.
            int count = Math.max(2, s.getInt("count", 5));
            double speed = s.getDouble("speed", 2.2);
            double angle = s.getDouble("angle", 30.0);
            double damage = s.getDouble("damage", 4.0);
            if (type == null) return null;
            return ctx -> {
                Player caster = ctx.caster();
                Vector base = caster.getEyeLocation().getDirection().normalize();
                double step = angle / (count - 1);
                for (int i = 0; i < count; i++) {
                    // The projectiles fan evenly across angle degrees, centred on the look
                    // direction. With 30 degrees and 5 projectiles the step is 7.5 and the offsets
                    // are -15, -7.5, 0, 7.5 and 15.
                    double offset = -angle / 2 + step * i;
                    Vector dir = rotateAroundY(base.clone(), Math.toRadians(offset)).multiply(speed);
                    spawnProjectile(ctx.plugin(), caster, type, dir, damage, 0, true, ctx.weapon().id());
                }
            };
        });

        r.register("split-projectile", s -> {
            int count = Math.max(1, s.getInt("count", 2));
            double spread = s.getDouble("spread", 0.15);
            double damage = s.getDouble("damage", 0.0);
            return ctx -> {
                Projectile source = ctx.projectile();
                // Does nothing unless the context carries a projectile.
                if (source == null) return;
                Vector velocity = source.getVelocity();
                for (int i = 0; i < count; i++) {
                    // The source velocity is not normalized, so children keep its speed and spread
                    // is added in velocity units. They spawn at the caster's eyes, as
                    // spawnProjectile always does.
                    Vector dir = velocity.clone().add(new Vector(random(spread), random(spread), random(spread)));
                    spawnProjectile(ctx.plugin(), ctx.caster(), source.getType(), dir, damage, 0, true,
                            ctx.weapon().id());
                }
            };
        });

        r.register("homing", s -> {
            int duration = s.getInt("duration", 60);
            double strength = s.getDouble("strength", 0.35);
            double range = s.getDouble("range", 20.0);
            Particle particle = Compat.particle(s.getString("particle", "CRIT"));
            var color = Params.color(s, "color", Color.RED);
            return ctx -> {
                Projectile projectile = ctx.projectile();
                if (projectile == null) return;
                // A one-element array lets the repeating lambda change its counter. duration
                // counts runs, not game ticks.
                int[] ticks = {0};
                ctx.plugin().scheduler().repeatAt(projectile.getLocation(), 2L, 2L, () -> {
                    ticks[0]++;
                    if (ticks[0] > duration || projectile.isDead() || !projectile.isValid()) return false;
                    // Steers toward the first entity Targets.around returns. With none found, the
                    // run changes nothing and returns true.
                    LivingEntity target = Targets.around(projectile.getLocation(), range, ctx.caster(), false)
                            .stream().findFirst().orElse(null);
                    if (target == null) return true;
                    // A nudge of length strength points at the target's eyes. It is added to the
                    // velocity, which is then rescaled to the old speed but no lower than 0.6. At
                    // speed 0.3 the projectile is raised to 0.6, which keeps it from stalling.
                    Vector toward = target.getEyeLocation().toVector()
                            .subtract(projectile.getLocation().toVector()).normalize().multiply(strength);
                    Vector velocity = projectile.getVelocity();
                    double speed = velocity.length();
                    projectile.setVelocity(velocity.add(toward).normalize().multiply(Math.max(0.6, speed)));
                    // Particles appear only on runs that steer.
                    Fx.spawn(projectile.getLocation(), particle, 2, 0.05, 0.0, color);
                    return true;
                });
            };
        });

        r.register("projectile-trail", s -> {
            Particle particle = Compat.particle(s.getString("particle", "DUST"));
            var color = Params.color(s, "color", Color.FUCHSIA);
            int amount = s.getInt("amount", 3);
            int duration = s.getInt("duration", 100);
            return ctx -> {
                Projectile projectile = ctx.projectile();
                if (projectile == null) return;
                int[] ticks = {0};
                ctx.plugin().scheduler().repeatAt(projectile.getLocation(), 1L, 1L, () -> {
                    ticks[0]++;
                    if (ticks[0] > duration || projectile.isDead() || !projectile.isValid()) return false;
                    // Every run emits amount particles at the projectile's current position.
                    Fx.spawn(projectile.getLocation(), particle, amount, 0.05, 0.0, color);
                    return true;
                });
            };
        });
    }

    private static void spawnProjectile(WeaponsUltimate plugin, Player caster, EntityType type, Vector velocity,
                                        double damage, int fireTicks, boolean gravity, String weaponId) {
        // Spawns 0.6 blocks ahead of the eyes along the look direction.
        Location spawn = caster.getEyeLocation().add(caster.getEyeLocation().getDirection().multiply(0.6));
        if (spawn.getWorld() == null) return;
        Entity entity = spawn.getWorld().spawnEntity(spawn, type);
        entity.setVelocity(velocity);
        entity.setGravity(gravity);
        if (fireTicks > 0) entity.setFireTicks(fireTicks);
        // Shooter and tag are set only when the spawned entity is a projectile, since the
        // configured type might not be one.
        if (entity instanceof Projectile projectile) {
            projectile.setShooter(caster);
            ProjectileTag.tag(plugin, projectile, weaponId);
        }
        if (entity instanceof AbstractArrow arrow) {
            // Spawned arrows can only be picked up in creative mode. A damage of zero or less
            // leaves the arrow's own damage unchanged.
            arrow.setPickupStatus(AbstractArrow.PickupStatus.CREATIVE_ONLY);
            if (damage > 0) arrow.setDamage(damage);
        }
    }

    /**
     * Rotates X and Z about the vertical axis and leaves Y alone, changing and returning the
     * vector passed in. For example, (1, 0, 0) rotated by 90 degrees becomes (0, 0, 1).
     */
    private static Vector rotateAroundY(Vector vector, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double x = vector.getX() * cos - vector.getZ() * sin;
        double z = vector.getX() * sin + vector.getZ() * cos;
        return vector.setX(x).setZ(z);
    }

    private static double random(double spread) {
        // nextDouble needs a non-empty range
        if (spread <= 0.0) return 0.0;
        // Uniform in [-spread, spread) on each call.
        return ThreadLocalRandom.current().nextDouble(-spread, spread);
    }
}

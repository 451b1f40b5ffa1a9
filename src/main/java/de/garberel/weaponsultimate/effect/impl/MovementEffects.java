/*
 * Registers movement effects with the registry. Each factory reads its settings once and returns
 * an action that runs against a context giving the caster and, through TargetSpec, the targets.
 * Most actions replace entity velocity. blink, teleport-behind and swap move entities through
 * Teleports, and root, levitate and slow-fall add potion effects through apply. Targets default to
 * the victim, except slow-fall, which defaults to self. dash, blink and grapple only ever move the
 * caster.
 */
package de.garberel.weaponsultimate.effect.impl;

import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.effect.TargetSpec;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.util.Targets;
import de.garberel.weaponsultimate.util.Teleports;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/** Velocity and teleport primitives. */
public final class MovementEffects {

    private MovementEffects() {
    }

    public static void register(EffectRegistry r) {
        // The push points from caster to target. Its horizontal part is scaled to power and its
        // vertical part is replaced by lift. For a target 3 east and 4 up with power 1, the unit
        // vector (0.6, 0.8, 0) becomes (0.6, 0.3, 0).
        r.register("knockback", s -> {
            double power = s.getDouble("power", 1.0);
            double lift = s.getDouble("lift", 0.3);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                Location source = ctx.caster().getLocation();
                for (LivingEntity target : spec.resolve(ctx)) {
                    Vector dir = target.getLocation().toVector().subtract(source.toVector());
                    // A target within 0.01 blocks of the caster has no usable direction to
                    // normalize, so the caster's facing is used instead.
                    if (dir.lengthSquared() < 0.0001) dir = ctx.caster().getLocation().getDirection();
                    dir.normalize().multiply(power).setY(lift);
                    target.setVelocity(dir);
                }
            };
        });

        r.register("pull", s -> {
            double power = s.getDouble("power", 1.0);
            double lift = s.getDouble("lift", 0.2);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                Location source = ctx.caster().getLocation();
                for (LivingEntity target : spec.resolve(ctx)) {
                    Vector dir = source.toVector().subtract(target.getLocation().toVector());
                    // Targets standing on the caster's spot are skipped rather than given an
                    // undefined direction.
                    if (dir.lengthSquared() < 0.0001) continue;
                    dir.normalize().multiply(power).setY(lift);
                    target.setVelocity(dir);
                }
            };
        });

        r.register("launch", s -> {
            double power = s.getDouble("power", 1.0);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    // Horizontal motion is kept and only the vertical speed is overwritten with
                    // power.
                    target.setVelocity(target.getVelocity().setY(power));
                }
            };
        });

        r.register("dash", s -> {
            double power = s.getDouble("power", 1.4);
            double lift = s.getDouble("lift", 0.25);
            return ctx -> {
                Player caster = ctx.caster();
                Vector dir = caster.getEyeLocation().getDirection().normalize().multiply(power);
                // The vertical part is never below lift, so dashing level or downward still gives
                // a small hop. Looking straight ahead with the defaults gives Y = 0.25.
                dir.setY(Math.max(dir.getY(), lift));
                caster.setVelocity(dir);
            };
        });

        r.register("blink", s -> {
            double distance = s.getDouble("distance", 6.0);
            return ctx -> {
                Player caster = ctx.caster();
                Location spot = Targets.safeSpot(caster.getLocation(), caster.getEyeLocation().getDirection(), distance);
                // The caster's yaw and pitch are copied onto the spot so the view direction is
                // unchanged after the teleport.
                spot.setYaw(caster.getLocation().getYaw());
                spot.setPitch(caster.getLocation().getPitch());
                Teleports.to(caster, spot);
            };
        });

        r.register("teleport-behind", s -> {
            double offset = s.getDouble("offset", 1.2);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    Location behind = target.getLocation().clone()
                            .subtract(target.getLocation().getDirection().normalize().multiply(offset));
                    // The facing vector includes pitch, so the height is reset to the target's
                    // feet. Otherwise a target looking up or down would put the caster in the
                    // ground or the air.
                    behind.setY(target.getLocation().getY());
                    behind.setDirection(target.getLocation().getDirection());
                    // Only the first resolved target is used; break ends the loop after one
                    // teleport.
                    Teleports.to(ctx.caster(), behind);
                    break;
                }
            };
        });

        r.register("swap", s -> {
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    // Both locations are cloned before either teleport, so the second teleport
                    // still sends the target to the caster's original position.
                    Location casterSpot = ctx.caster().getLocation().clone();
                    Location targetSpot = target.getLocation().clone();
                    Teleports.to(ctx.caster(), targetSpot);
                    Teleports.to(target, casterSpot);
                    break;
                }
            };
        });

        r.register("root", s -> {
            int dur = s.getInt("duration", 40);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    apply(target, "SLOWNESS", dur, 6);
                    apply(target, "JUMP_BOOST", dur, 128); // negative jump boost locks jumping
                    // Velocity is cleared as well, so the root does not wait for slowness to
                    // cancel motion already under way.
                    target.setVelocity(new Vector(0, 0, 0));
                }
            };
        });

        r.register("levitate", s -> {
            int dur = s.getInt("duration", 40);
            int amp = s.getInt("amplifier", 1);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    // Fall back to a velocity push when LEVITATION is unavailable.
                    if (!apply(target, "LEVITATION", dur, amp)) {
                        // When LEVITATION cannot be resolved, the target gets a one-off upward
                        // push of 0.4 plus 0.1 per amplifier level, which is 0.5 at the default
                        // amplifier of 1.
                        target.setVelocity(target.getVelocity().setY(0.4 + amp * 0.1));
                    }
                }
            };
        });

        r.register("slow-fall", s -> {
            int dur = s.getInt("duration", 100);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.SELF);
            return ctx -> {
                // Amplifier 0 is the weakest level. Targets default to the caster.
                for (LivingEntity target : spec.resolve(ctx)) apply(target, "SLOW_FALLING", dur, 0);
            };
        });

        r.register("stop", s -> {
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    target.setVelocity(new Vector(0, 0, 0));
                    // Fall distance is reset too, so stopping a falling entity does not leave it
                    // to take damage from the height it already fell.
                    target.setFallDistance(0f);
                }
            };
        });

        // Pull the caster towards where they are looking (grappling hook).
        r.register("grapple", s -> {
            double power = s.getDouble("power", 1.6);
            double range = s.getDouble("range", 24.0);
            return ctx -> {
                Player caster = ctx.caster();
                // The range is truncated to whole blocks for the block ray. With no block hit, the
                // aim point is range blocks along the look direction from the eyes.
                Block block = caster.getTargetBlockExact((int) range);
                Location target = block == null
                        ? caster.getEyeLocation().add(caster.getEyeLocation().getDirection().multiply(range))
                        : block.getLocation();
                Vector dir = target.toVector().subtract(caster.getLocation().toVector());
                // Aim points within 0.1 blocks of the caster's feet are ignored.
                if (dir.lengthSquared() < 0.01) return;
                // A fixed 0.35 upward boost is added after scaling, so the pull lifts the caster
                // slightly even when aiming level.
                caster.setVelocity(dir.normalize().multiply(power).add(new Vector(0, 0.35, 0)));
            };
        });

        r.register("throw-target", s -> {
            double forward = s.getDouble("forward", 1.2);
            double up = s.getDouble("up", 0.8);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                // The caster's look direction is taken once and cloned per target, because
                // multiply and setY change the vector they are called on.
                Vector dir = ctx.caster().getEyeLocation().getDirection().normalize();
                for (LivingEntity target : spec.resolve(ctx)) {
                    target.setVelocity(dir.clone().multiply(forward).setY(up));
                }
            };
        });
    }

    /**
     * Returns false, adding nothing, when the effect name does not resolve. Effects are added as
     * non-ambient, with no particles but with an icon.
     */
    private static boolean apply(LivingEntity target, String type, int dur, int amp) {
        PotionEffectType pet = Compat.potion(type);
        if (pet == null) return false;
        target.addPotionEffect(new PotionEffect(pet, dur, amp, false, false, true));
        return true;
    }
}

/*
 * Registers utility weapon effects under string keys: commands, cooldown changes, summons,
 * lightning, teleports and a repeating damage pulse. Each factory reads its config section once
 * when the effect is built and returns a lambda that runs per activation with the caster, victim,
 * weapon and projectile from the context. Work that must run on a specific thread is handed to the
 * plugin scheduler, either globally or at an entity or location, instead of running inline.
 */
package de.garberel.weaponsultimate.effect.impl;

import de.garberel.weaponsultimate.combat.DamageGuard;
import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.effect.TargetSpec;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.util.Health;
import de.garberel.weaponsultimate.util.Targets;
import de.garberel.weaponsultimate.util.Teleports;
import de.garberel.weaponsultimate.util.Text;
import de.garberel.weaponsultimate.weapon.Trigger;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

public final class UtilityEffects {

    private UtilityEffects() {
    }

    public static void register(EffectRegistry r) {
        r.register("console-command", sec -> {
            List<String> commands = sec.getStringList("commands");
            String single = sec.getString("command");
            // The "commands" list wins; the single "command" string is used only when the list is
            // empty and the key exists, otherwise the list (possibly empty) runs nothing.
            List<String> cmds = commands.isEmpty() && single != null ? List.of(single) : commands;
            return ctx -> {
                for (String c : cmds) {
                    // The target placeholder falls back to the caster's name when the victim is
                    // missing or not a player, so no placeholder is left unfilled.
                    String resolved = Text.replace(c, "player", ctx.caster().getName(), "target",
                            ctx.victim() instanceof Player p ? p.getName() : ctx.caster().getName());
                    // Each command is resolved before scheduling, so the task captures its own
                    // finished string and runs as the console on the global scheduler.
                    ctx.plugin().scheduler().runGlobal(
                            () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), resolved));
                }
            };
        });

        r.register("player-command", sec -> {
            List<String> commands = sec.getStringList("commands");
            String single = sec.getString("command");
            List<String> cmds = commands.isEmpty() && single != null ? List.of(single) : commands;
            return ctx -> {
                for (String c : cmds) {
                    String resolved = Text.replace(c, "player", ctx.caster().getName());
                    // Runs on the caster's entity scheduler and executes the command as the
                    // caster, so it is bound by that player's own permissions.
                    ctx.plugin().scheduler().runAtEntity(ctx.caster(),
                            () -> ctx.caster().performCommand(resolved));
                }
            };
        });

        r.register("cooldown-reduce", sec -> {
            String trig = sec.getString("trigger", "right-click");
            double seconds = sec.getDouble("seconds", 2.0);
            // An unrecognised trigger key yields null here; the activation then reduces the
            // cooldown of whichever trigger fired this effect.
            Trigger t = Trigger.fromKey(trig);
            return ctx -> {
                Trigger use = t != null ? t : ctx.trigger();
                // Cooldown keys combine weapon id and trigger key, for example weapon "blade" with
                // right-click gives "blade:right-click".
                ctx.plugin().cooldowns().reduce(ctx.caster().getUniqueId(),
                        ctx.weapon().id() + ":" + use.key(), seconds);
            };
        });

        r.register("item-cooldown", sec -> {
            String materialStr = sec.getString("material");
            int ticks = sec.getInt("ticks", 40);
            return ctx -> {
                // Without a configured material the weapon's own material is used; an unresolvable
                // name gives null and the cooldown is skipped.
                Material m = materialStr == null ? ctx.weapon().material() : Compat.material(materialStr);
                if (m != null) {
                    ctx.caster().setCooldown(m, ticks);
                }
            };
        });

        r.register("summon", sec -> {
            // The mob type is resolved once at build time; an unknown name makes the factory
            // return null instead of an effect.
            EntityType type = Compat.entityType(sec.getString("mob", "WOLF"));
            // Count is clamped to at least one, so 0 or negative values still summon a single mob.
            int amount = Math.max(1, sec.getInt("count", 1));
            int duration = sec.getInt("duration", 200);
            double hp = sec.getDouble("health", 0);
            boolean showName = sec.getBoolean("show-name", true);
            String name = sec.getString("name", "&d%player%'s ally");
            if (type == null) {
                return null;
            }
            return ctx -> {
                Location loc = ctx.caster().getLocation();
                if (loc.getWorld() == null) {
                    return;
                }
                for (int i = 0; i < amount; i++) {
                    Entity e = loc.getWorld().spawnEntity(loc, type);
                    if (e instanceof LivingEntity le) {
                        if (hp > 0) {
                            // Health is capped at the mob's maximum, so asking for 100 on a mob
                            // with a maximum of 20 sets 20; a value of 0 or less keeps the default
                            // health.
                            le.setHealth(Math.min(hp, Health.max(le)));
                        }
                        le.setCustomName(Text.color(Text.replace(name, "player", ctx.caster().getName())));
                        le.setCustomNameVisible(showName);
                    }
                    // Only mobs can be given an attack target, and only when the activation has a
                    // victim.
                    if (e instanceof Mob mob && ctx.victim() != null) {
                        mob.setTarget(ctx.victim());
                    }
                    // A duration of 0 or less leaves summons in place indefinitely; the default
                    // 200 ticks removes each one about ten seconds later.
                    if (duration > 0) {
                        ctx.plugin().scheduler().runAtEntityLater(e, e::remove, duration);
                    }
                }
            };
        });

        r.register("lightning", sec -> {
            boolean real = sec.getBoolean("real", false);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    if (target.getWorld() == null) {
                        continue;
                    }
                    // Real lightning can damage and ignite; the effect variant only shows the
                    // strike.
                    if (real) {
                        target.getWorld().strikeLightning(target.getLocation());
                    } else {
                        target.getWorld().strikeLightningEffect(target.getLocation());
                    }
                }
            };
        });

        r.register("teleport-to-target", sec -> {
            double offset = sec.getDouble("offset", 1.5);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.LOOK);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    // The caster lands offset blocks along the target's facing direction, so 1.5
                    // puts them in front of the target and a negative value puts them behind.
                    Location to = target.getLocation().clone()
                            .add(target.getLocation().getDirection().normalize().multiply(offset));
                    // Points the caster back toward the target's position.
                    to.setDirection(target.getLocation().toVector().subtract(to.toVector()));
                    Teleports.to(ctx.caster(), to);
                    // Only the first resolved target is used; later targets are ignored.
                    return;
                }
            };
        });

        r.register("teleport-to-projectile", sec -> {
            double height = sec.getDouble("height", 0.5);
            return ctx -> {
                // Without a projectile in the context, such as on a melee trigger, nothing
                // happens.
                if (ctx.projectile() == null) {
                    return;
                }
                Location to = ctx.projectile().getLocation().clone().add(0, height, 0);
                // Copying the caster's yaw and pitch keeps their view direction unchanged across
                // the teleport.
                to.setYaw(ctx.caster().getLocation().getYaw());
                to.setPitch(ctx.caster().getLocation().getPitch());
                Teleports.to(ctx.caster(), to);
            };
        });

        r.register("delayed-chain", sec -> {
            // Both repeat count and period are clamped to at least 1, so a zero period cannot
            // schedule a tick-less loop.
            int times = Math.max(1, sec.getInt("times", 3));
            long period = Math.max(1, sec.getLong("period", 10));
            double dmg = sec.getDouble("damage", 2);
            double radius = sec.getDouble("radius", 3);
            return ctx -> {
                // A one-element array gives the scheduled lambda a mutable counter, since captured
                // locals must be effectively final.
                final int[] left = {times};
                ctx.plugin().scheduler().repeatAt(ctx.caster().getLocation(), period, period, () -> {
                    // Post-decrement checks before reducing: with times 3 the first three calls
                    // pulse and the fourth returns false; an offline caster also returns false at
                    // once.
                    if (left[0]-- <= 0 || !ctx.caster().isOnline()) {
                        return false;
                    }
                    // The area is re-centred on the caster's current position each pulse, so it
                    // follows them as they move.
                    Location at = ctx.caster().getLocation();
                    for (LivingEntity t : Targets.around(at, radius, ctx.caster(), false)) {
                        DamageGuard.damage(t, dmg, ctx.caster());
                    }
                    return true;
                });
            };
        });
    }
}

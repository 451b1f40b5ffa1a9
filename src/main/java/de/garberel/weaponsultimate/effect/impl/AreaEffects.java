/*
 * Registers the area effects with the registry under fixed keys. Each factory reads its options
 * from the config section once and returns an action that runs on every trigger, so option parsing
 * is never repeated per hit. Instant effects gather entities near a centre through Targets.around
 * and hurt them through DamageGuard. The timed effects (black hole, meteor, nova, smoke screen,
 * barrier) instead queue work on the plugin scheduler. Their lambdas keep shared state such as
 * elapsed ticks or the set of already-hit entities in one-element arrays or sets that live for
 * that single cast.
 */
package de.garberel.weaponsultimate.effect.impl;

import de.garberel.weaponsultimate.combat.DamageGuard;
import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.effect.TargetSpec;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.util.Fx;
import de.garberel.weaponsultimate.util.Targets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/** Flächeneffekte: Schockwelle, Kettenblitz, Schwarzes Loch, Meteor, Nova, Barriere u. v. m. */
public final class AreaEffects {
    private AreaEffects() {}

    /**
     * Must run before any of these keys can be looked up in the registry. Each call to r.register
     * pairs a key with a factory, and that factory turns a config section into a ready action.
     */
    public static void register(EffectRegistry r) {

        // ---------------- aoe-damage ----------------
        r.register("aoe-damage", s -> {
            double radius = s.getDouble("radius", 5);
            double damage = s.getDouble("damage", 6);
            boolean falloff = s.getBoolean("falloff", true);
            boolean playersOnly = s.getBoolean("players-only", false);
            boolean atVictim = s.getBoolean("at-victim", false);
            return ctx -> {
                // Without at-victim, or when no victim exists (for example on a non-hit trigger),
                // the blast is centred on the caster instead.
                Location center = atVictim && ctx.victim() != null ? ctx.victim().getLocation() : ctx.caster().getLocation();
                for (LivingEntity e : Targets.around(center, radius, ctx.caster(), playersOnly)) {
                    // With falloff, damage drops linearly with distance but never below 20
                    // percent. With radius 5 and damage 6, an entity at the centre takes 6, one at
                    // 2.5 blocks takes 3, and one at 4.5 blocks takes 1.2 (0.1 is raised to the
                    // 0.2 floor).
                    double d = falloff ? damage * Math.max(0.2, 1.0 - e.getLocation().distance(center) / radius) : damage;
                    DamageGuard.damage(e, d, ctx.caster());
                }
            };
        });

        // ---------------- shockwave ----------------
        r.register("shockwave", s -> {
            double radius = s.getDouble("radius", 6);
            double damage = s.getDouble("damage", 5);
            double power = s.getDouble("power", 1.2);
            double lift = s.getDouble("lift", 0.5);
            Particle p = Compat.particle(s.getString("particle", "CLOUD"));
            Color color = Params.color(s, "color", Color.WHITE);
            String sound = s.getString("sound", "entity.generic.explode");
            return ctx -> {
                Location center = ctx.caster().getLocation();
                // Two particle rings, at 60 percent of the radius and at the full radius, both
                // lifted 0.2 blocks above the caster's feet.
                Fx.circle(center.clone().add(0, 0.2, 0), p, radius * 0.6, 40, color);
                Fx.circle(center.clone().add(0, 0.2, 0), p, radius, 60, color);
                Fx.sound(center, sound, 1f, 1.4f);
                for (LivingEntity e : Targets.around(center, radius, ctx.caster(), false)) {
                    DamageGuard.damage(e, damage, ctx.caster());
                    Vector push = e.getLocation().toVector().subtract(center.toVector());
                    // An entity standing practically on the centre has no usable push direction,
                    // and normalizing a zero vector gives no direction. It therefore keeps the
                    // damage but is not knocked back.
                    if (push.lengthSquared() < 1e-4) continue;
                    // This replaces the entity's whole velocity. Horizontal speed is power along
                    // the outward direction, and the vertical part is set to lift rather than
                    // added to.
                    e.setVelocity(push.normalize().multiply(power).setY(lift));
                }
            };
        });

        // ---------------- chain-lightning ----------------
        r.register("chain-lightning", s -> {
            // At least one jump is always made, even if the config gives 0 or a negative value.
            int jumps = Math.max(1, s.getInt("jumps", 3));
            double damage = s.getDouble("damage", 5);
            double jumpRange = s.getDouble("jump-range", 6);
            double falloff = s.getDouble("falloff", 0.8);
            boolean visual = s.getBoolean("lightning-effect", true);
            Particle p = Compat.particle(s.getString("particle", "ELECTRIC_SPARK"));
            Color color = Params.color(s, "color", Color.AQUA);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                List<LivingEntity> initial = spec.resolve(ctx);
                // The first resolved target starts the chain, and any further resolved targets are
                // ignored.
                if (initial.isEmpty()) return;
                LivingEntity current = initial.get(0);
                // UUIDs of entities already struck in this cast. No entity is struck twice, so the
                // chain can end early when no fresh target is in range.
                Set<UUID> hit = new HashSet<>();
                double dmg = damage;
                Location last = ctx.caster().getEyeLocation();
                for (int i = 0; i < jumps && current != null; i++) {
                    hit.add(current.getUniqueId());
                    Fx.line(last, current.getEyeLocation(), p, 0.4, color);
                    if (visual) current.getWorld().strikeLightningEffect(current.getLocation());
                    DamageGuard.damage(current, dmg, ctx.caster());
                    // Each jump multiplies the damage by falloff. With damage 5, falloff 0.8 and 3
                    // jumps, the hits are 5, 4 and 3.2.
                    dmg *= falloff;
                    last = current.getEyeLocation();
                    // nächstes Ziel in Sprungreichweite
                    LivingEntity next = null;
                    for (LivingEntity c : Targets.around(current.getLocation(), jumpRange, ctx.caster(), false)) {
                        // Picks the first not-yet-hit entity in the order Targets.around returns,
                        // not necessarily the nearest one.
                        if (!hit.contains(c.getUniqueId())) { next = c; break; }
                    }
                    current = next;
                }
            };
        });

        // ---------------- explosion ----------------
        r.register("explosion", s -> {
            float power = (float) s.getDouble("power", 2.5);
            boolean fire = s.getBoolean("fire", false);
            boolean breakBlocks = s.getBoolean("break-blocks", false);
            double damage = s.getDouble("damage", 0);
            double radius = s.getDouble("radius", 4);
            boolean atVictim = s.getBoolean("at-victim", true);
            return ctx -> {
                // By default the blast is placed at the victim and falls back to the context
                // origin. A location with no world makes the effect do nothing.
                Location at = atVictim && ctx.victim() != null ? ctx.victim().getLocation() : ctx.origin();
                if (at.getWorld() == null) return;
                // Power is forced to 0 unless break-blocks or fire is set, so only then does the
                // vanilla blast hurt anything. The damage option adds a separate hit.
                at.getWorld().createExplosion(at, breakBlocks || fire ? power : 0f, fire, breakBlocks, ctx.caster());
                // The extra hit is applied only for a positive damage option, and it goes through
                // DamageGuard to every entity in radius.
                if (damage > 0) {
                    for (LivingEntity e : Targets.around(at, radius, ctx.caster(), false)) {
                        DamageGuard.damage(e, damage, ctx.caster());
                    }
                }
            };
        });

        // ---------------- black-hole ----------------
        r.register("black-hole", s -> {
            double radius = s.getDouble("radius", 8);
            double pull = s.getDouble("pull", 0.6);
            double damage = s.getDouble("damage", 1);
            int duration = s.getInt("duration", 60);
            long period = Math.max(1, s.getLong("period", 10));
            Particle p = Compat.particle(s.getString("particle", "PORTAL"));
            Color color = Params.color(s, "color", Color.PURPLE);
            boolean atVictim = s.getBoolean("at-victim", true);
            return ctx -> {
                // The pull point is fixed when the effect is cast, one block above the victim or
                // origin, and does not follow the victim afterwards.
                Location center = (atVictim && ctx.victim() != null ? ctx.victim().getLocation() : ctx.origin())
                        .clone().add(0, 1, 0);
                int[] elapsed = {0};
                ctx.plugin().scheduler().repeatAt(center, period, period, () -> {
                    // Elapsed time advances by one period per pulse. With duration 60 and period
                    // 10 there are six pulses (10 through 60), and the seventh call returns false.
                    elapsed[0] += period;
                    if (elapsed[0] > duration) return false;
                    Fx.sphere(center, p, 1.2, 25, color);
                    for (LivingEntity e : Targets.around(center, radius, ctx.caster(), false)) {
                        Vector toCenter = center.toVector().subtract(e.getLocation().toVector());
                        if (toCenter.lengthSquared() > 0.01) {
                            // The pull is added to the entity's current velocity, so it builds up
                            // over successive pulses. Entities within 0.1 blocks of the centre get
                            // no pull, because they have no direction toward it.
                            e.setVelocity(e.getVelocity().add(toCenter.normalize().multiply(pull)));
                        }
                        DamageGuard.damage(e, damage, ctx.caster());
                    }
                    return true;
                });
            };
        });

        // ---------------- meteor ----------------
        r.register("meteor", s -> {
            double height = s.getDouble("height", 18);
            // The fall is clamped to at least 5 ticks.
            long fallTicks = Math.max(5, s.getLong("fall-ticks", 25));
            double radius = s.getDouble("radius", 4);
            double damage = s.getDouble("damage", 10);
            boolean fire = s.getBoolean("fire", true);
            Particle p = Compat.particle(s.getString("particle", "FLAME"));
            Color color = Params.color(s, "color", Color.ORANGE);
            String sound = s.getString("sound", "entity.generic.explode");
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                List<LivingEntity> targets = spec.resolve(ctx);
                // The impact point is taken when the effect fires. A target that moves during the
                // fall is therefore hit only if it stays within radius of where it stood.
                Location impact = targets.isEmpty() ? ctx.origin() : targets.get(0).getLocation();
                Location sky = impact.clone().add(0, height, 0);
                // Fall-Partikel über mehrere Ticks verteilen
                for (long t = 0; t < fallTicks; t++) {
                    // Particle t is drawn at height times t/fallTicks below the sky point, at tick
                    // t+1. With height 18 and 25 ticks the steps are 0.72 blocks, and the last
                    // puff sits 0.72 blocks above the impact at tick 25.
                    double frac = (double) t / fallTicks;
                    Location loc = sky.clone().subtract(0, height * frac, 0);
                    ctx.plugin().scheduler().runAtLater(loc, () -> Fx.spawn(loc, p, 12, 0.4, 0.01, color), t + 1);
                }
                // Scheduled one tick after the last fall particle, so the impact always follows
                // the visible descent.
                ctx.plugin().scheduler().runAtLater(impact, () -> {
                    Fx.sound(impact, sound, 1f, 0.9f);
                    Fx.sphere(impact, p, 2.0, 40, color);
                    if (fire && impact.getWorld() != null) {
                        // A zero-power explosion breaks no blocks and sets no fire, so the entities
                        // hit are set alight below.
                        impact.getWorld().createExplosion(impact, 0f, true, false, ctx.caster());
                    }
                    for (LivingEntity e : Targets.around(impact, radius, ctx.caster(), false)) {
                        DamageGuard.damage(e, damage, ctx.caster());
                        // As long as the ignite effect's default, never shortening a longer fire.
                        if (fire) e.setFireTicks(Math.max(e.getFireTicks(), 80));
                    }
                }, fallTicks + 1);
            };
        });

        // ---------------- nova ----------------
        r.register("nova", s -> {
            double maxRadius = s.getDouble("radius", 7);
            double damage = s.getDouble("damage", 4);
            // At least two rings, and at least one tick between rings.
            int steps = Math.max(2, s.getInt("steps", 7));
            long period = Math.max(1, s.getLong("period", 3));
            Particle p = Compat.particle(s.getString("particle", "SOUL_FIRE_FLAME"));
            Color color = Params.color(s, "color", Color.TEAL);
            return ctx -> {
                Location center = ctx.caster().getLocation().clone().add(0, 0.3, 0);
                Set<UUID> alreadyHit = new HashSet<>();
                int[] step = {0};
                ctx.plugin().scheduler().repeatAt(center, period, period, () -> {
                    step[0]++;
                    if (step[0] > steps) return false;
                    // The rings grow linearly to the full radius. With radius 7 and 7 steps they
                    // are 1, 2, … 7 blocks, drawn with 12, 24, … 84 particles.
                    double ringRadius = maxRadius * step[0] / steps;
                    Fx.circle(center, p, ringRadius, (int) (ringRadius * 12), color);
                    for (LivingEntity e : Targets.around(center, ringRadius, ctx.caster(), false)) {
                        // Each ring searches the whole disc up to its radius. The set add fails
                        // for anyone already struck, so each entity takes damage once per nova.
                        if (alreadyHit.add(e.getUniqueId())) {
                            DamageGuard.damage(e, damage, ctx.caster());
                        }
                    }
                    return true;
                });
            };
        });

        // ---------------- smoke-screen ----------------
        r.register("smoke-screen", s -> {
            double radius = s.getDouble("radius", 5);
            int duration = s.getInt("duration", 80);
            Particle p = Compat.particle(s.getString("particle", "LARGE_SMOKE"));
            Color color = Params.color(s, "color", Color.GRAY);
            return ctx -> {
                Location center = ctx.caster().getLocation();
                for (LivingEntity e : Targets.around(center, radius, ctx.caster(), false)) {
                    // Compat.potion may return null. In that case no blindness is applied, but the
                    // smoke visuals still play.
                    PotionEffectType blind = Compat.potion("BLINDNESS");
                    // Blindness at amplifier 0 for duration ticks, with the ambient, particle and
                    // icon flags all false.
                    if (blind != null) e.addPotionEffect(new PotionEffect(blind, duration, 0, false, false, false));
                }
                for (int i = 0; i < 5; i++) {
                    // Five smoke spheres at ticks 1, 5, 9, 13 and 17 keep the cloud visible, all
                    // at the cast position.
                    int delay = i;
                    ctx.plugin().scheduler().runAtLater(center, () ->
                            Fx.sphere(center.clone().add(0, 1, 0), p, radius * 0.7, 60, color), 1L + delay * 4L);
                }
            };
        });

        // ---------------- barrier ----------------
        r.register("barrier", s -> {
            double radius = s.getDouble("radius", 4);
            double damage = s.getDouble("damage", 3);
            int duration = s.getInt("duration", 100);
            // The period is at least 2 ticks, so entities inside are hit at most ten times a
            // second.
            long period = Math.max(2, s.getLong("period", 10));
            double push = s.getDouble("push", 0.8);
            Particle p = Compat.particle(s.getString("particle", "END_ROD"));
            Color color = Params.color(s, "color", Color.WHITE);
            return ctx -> {
                int[] elapsed = {0};
                ctx.plugin().scheduler().repeatAt(ctx.caster().getLocation(), period, period, () -> {
                    elapsed[0] += period;
                    // The barrier also ends as soon as the caster goes offline. With duration 100
                    // and period 10 it pulses ten times.
                    if (elapsed[0] > duration || !ctx.caster().isOnline()) return false;
                    // The barrier reads the caster's current position on every pulse, so it moves
                    // with the caster. It is queued at the cast location only.
                    Location center = ctx.caster().getLocation();
                    Fx.dome(center, p, radius, 70, color);
                    for (LivingEntity e : Targets.around(center, radius, ctx.caster(), false)) {
                        DamageGuard.damage(e, damage, ctx.caster());
                        Vector out = e.getLocation().toVector().subtract(center.toVector());
                        if (out.lengthSquared() > 0.01) {
                            // Outward knockback replaces velocity with a fixed 0.25 upward
                            // component. Entities almost at the centre take damage without being
                            // pushed.
                            e.setVelocity(out.normalize().multiply(push).setY(0.25));
                        }
                    }
                    return true;
                });
            };
        });
    }
}

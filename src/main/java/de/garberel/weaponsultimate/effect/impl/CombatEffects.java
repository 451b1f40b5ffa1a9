/*
 * Registers the combat effects, each keyed by name and built from a config section into a
 * per-trigger action. Most act on the entities that TargetSpec resolves: by default the victim for
 * hostile effects, and the caster for heal, absorption and reflect. Damage-multiplier and
 * damage-bonus rewrite the damage of the event being handled and do nothing when there is no
 * damage event. Bleed hands repeated ticks to the scheduler, and armor-break delegates the
 * durability arithmetic to damageItem.
 */
package de.garberel.weaponsultimate.effect.impl;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.combat.DamageGuard;
import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.effect.TargetSpec;
import de.garberel.weaponsultimate.util.Health;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/** Kampfeffekte: Schaden, Heilung, Statuseffekte, Entwaffnen, Rüstungsschaden. */
public final class CombatEffects {
    private CombatEffects() {}

    public static void register(EffectRegistry r) {

        // ---------------- damage ----------------
        r.register("damage", s -> {
            double amount = s.getDouble("amount", 4);
            double hitScale = s.getDouble("scale-with-hit", 0);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                // A flat amount plus a share of the triggering hit, then scaled globally. For
                // example, amount 4, a 10-damage hit and scale-with-hit 0.5 give 9, which is
                // multiplied by globalDamageScale for each target.
                double dmg = amount + ctx.eventDamage() * hitScale;
                for (LivingEntity e : spec.resolve(ctx)) {
                    DamageGuard.damage(e, dmg * ctx.plugin().settings().globalDamageScale(), ctx.caster());
                }
            };
        });

        // ---------------- true-damage ----------------
        r.register("true-damage", s -> {
            double amount = s.getDouble("amount", 3);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    // The global damage scale applies here too, but no share of the event damage
                    // is added and no caster is passed along.
                    DamageGuard.trueDamage(e, amount * ctx.plugin().settings().globalDamageScale());
                }
            };
        });

        // ---------------- damage-multiplier ----------------
        r.register("damage-multiplier", s -> {
            double factor = s.getDouble("factor", 1.5);
            double cap = s.getDouble("cap", 0);
            return ctx -> {
                if (ctx.damageEvent() == null) return;
                double d = ctx.eventDamage() * factor;
                // A cap of 0 or less means no cap. A 10-damage hit becomes 15 at factor 1.5, or 12
                // with cap 12. The cap is also used when the raised value exceeds it from an
                // already larger hit.
                ctx.eventDamage(cap > 0 ? Math.min(cap, d) : d);
            };
        });

        // ---------------- damage-bonus ----------------
        r.register("damage-bonus", s -> {
            double amount = s.getDouble("amount", 2);
            double perMissingHeart = s.getDouble("per-missing-heart", 0);
            return ctx -> {
                if (ctx.damageEvent() == null) return;
                double bonus = amount;
                if (perMissingHeart != 0) {
                    Player p = ctx.caster();
                    // Missing hearts are missing health points divided by two. At max 20 and
                    // health 8 that is 6 hearts, so per-missing-heart 0.5 adds 3 on top of amount.
                    double missing = (Health.max(p) - p.getHealth()) / 2.0;
                    bonus += missing * perMissingHeart;
                }
                ctx.eventDamage(ctx.eventDamage() + bonus);
            };
        });

        // ---------------- lifesteal ----------------
        r.register("lifesteal", s -> {
            double percent = s.getDouble("percent", 0.25);
            double flat = s.getDouble("amount", 0);
            double max = s.getDouble("max", 0);
            return ctx -> {
                // Healing is a flat value plus a fraction of the event damage, with a max of 0
                // meaning uncapped. A 12-damage hit at percent 0.25 heals 3.
                double heal = flat + ctx.eventDamage() * percent;
                if (max > 0) heal = Math.min(max, heal);
                Health.heal(ctx.caster(), heal);
            };
        });

        // ---------------- heal ----------------
        r.register("heal", s -> {
            double amount = s.getDouble("amount", 4);
            double percent = s.getDouble("percent", 0);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    // Percent is a fraction of the target's maximum health. With max 20, percent
                    // 0.1 and amount 4, the target heals 6.
                    Health.heal(e, amount + Health.max(e) * percent);
                }
            };
        });

        // ---------------- absorption ----------------
        r.register("absorption", s -> {
            double hearts = s.getDouble("hearts", 4);
            double cap = s.getDouble("cap", 10);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    // The cap is checked only before adding, so one application can push
                    // absorption past it. For example, 8 current absorption stays below cap 10 and
                    // still receives the full amount.
                    if (e.getAbsorptionAmount() < cap) Health.addAbsorption(e, hearts);
                }
            };
        });

        // ---------------- execute ----------------
        r.register("execute", s -> {
            double below = s.getDouble("below-percent", 0.2);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    // The maximum is clamped to at least 1 so the health ratio never divides by
                    // zero.
                    double maxH = Math.max(1, Health.max(e));
                    if (e.getHealth() / maxH <= below) {
                        // Fires when health is at or below the threshold fraction. Max 20 and
                        // health 4 give 0.2, which meets the default. The damage dealt is current
                        // health plus one.
                        DamageGuard.trueDamage(e, e.getHealth() + 1.0);
                    }
                }
            };
        });

        // ---------------- ignite ----------------
        r.register("ignite", s -> {
            int ticks = s.getInt("ticks", 80);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    // Never shortens a fire that is already burning longer.
                    e.setFireTicks(Math.max(e.getFireTicks(), ticks));
                }
            };
        });

        // ---------------- freeze ----------------
        r.register("freeze", s -> {
            int ticks = s.getInt("ticks", 120);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) Health.freeze(e, ticks);
            };
        });

        // ---------------- bleed ----------------
        r.register("bleed", s -> {
            double dmgPerTick = s.getDouble("damage", 1);
            // At least one bleed tick, and at least one tick between them.
            int times = Math.max(1, s.getInt("times", 5));
            long period = Math.max(1, s.getLong("period", 20));
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    bleed(ctx.plugin(), target, dmgPerTick, times, period);
                }
            };
        });

        // ---------------- disarm ----------------
        r.register("disarm", s -> {
            boolean offhand = s.getBoolean("offhand", false);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    if (!(e instanceof Player p)) continue;
                    EquipmentSlot slot = offhand ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND;
                    // Only players are disarmed. The chosen hand is emptied before the stack is
                    // dropped at the player's feet, and empty hands are skipped.
                    ItemStack item = offhand ? p.getInventory().getItemInOffHand() : p.getInventory().getItemInMainHand();
                    if (item.getType().isAir()) continue;
                    p.getInventory().setItem(slot, null);
                    p.getWorld().dropItemNaturally(p.getLocation(), item);
                }
            };
        });

        // ---------------- armor-break ----------------
        r.register("armor-break", s -> {
            int amount = s.getInt("amount", 40);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    EntityEquipment eq = e.getEquipment();
                    if (eq == null) continue;
                    // Only the four armour slots are touched. Each piece is written back after
                    // damageItem changes its meta.
                    for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                        ItemStack piece = eq.getItem(slot);
                        damageItem(piece, amount);
                        eq.setItem(slot, piece);
                    }
                }
            };
        });

        // ---------------- reflect ----------------
        r.register("reflect", s -> {
            double percent = s.getDouble("percent", 0.5);
            long durationTicks = s.getLong("duration", 100);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity e : spec.resolve(ctx)) {
                    // The duration is converted from ticks to milliseconds at 50 ms per tick, so
                    // 100 ticks become 5000 ms.
                    ctx.plugin().combatState().reflect(e, percent, durationTicks * 50L);
                }
            };
        });
    }

    /**
     * Deals true damage once per period, starting one period after the call. The first check uses
     * the value before decrementing, so with times 5 it hits five times and stops on the sixth
     * run. It also stops early once the target is dead or no longer valid.
     */
    private static void bleed(WeaponsUltimate plugin, LivingEntity target, double dmg, int times, long period) {
        int[] left = {times};
        plugin.scheduler().repeatAt(target.getLocation(), period, period, () -> {
            if (left[0]-- <= 0 || target.isDead() || !target.isValid()) return false;
            DamageGuard.trueDamage(target, dmg);
            return true;
        });
    }

    /**
     * Skips empty slots, items whose meta is not Damageable, unbreakable items, and types without
     * durability.
     */
    private static void damageItem(ItemStack item, int amount) {
        if (item == null || item.getType().isAir()) return;
        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof Damageable dm) || meta.isUnbreakable()) return;
        int max = item.getType().getMaxDurability();
        if (max <= 0) return;
        // Damage is clamped to one below the maximum, so the piece is left at its last point
        // rather than broken. With max 55, existing damage 30 and amount 40, it ends at 54.
        dm.setDamage(Math.min(max - 1, dm.getDamage() + amount));
        // getItemMeta returns a copy, so the change only reaches the stack once the meta is set
        // back.
        item.setItemMeta(meta);
    }
}

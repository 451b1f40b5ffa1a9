/*
 * Registers potion and status effects. Effect names are resolved through Compat once, when the
 * effect is configured. potion, potion-stack and curse build no action when nothing resolves.
 * silence and mark convert tick durations to milliseconds (ticks times 50) and hand them to the
 * plugin's combat state. NEGATIVE is the default pool for curse and the filter clear-potion uses
 * when no list is given.
 */
package de.garberel.weaponsultimate.effect.impl;

import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.effect.TargetSpec;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.util.Health;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Potion and status-based effects. */
public final class StatusEffects {

    /**
     * Entries that Compat cannot resolve are skipped wherever this list is used.
     */
    private static final List<String> NEGATIVE = Arrays.asList(
            "SLOWNESS", "MINING_FATIGUE", "INSTANT_DAMAGE", "NAUSEA", "BLINDNESS", "HUNGER",
            "WEAKNESS", "POISON", "WITHER", "LEVITATION", "UNLUCK", "DARKNESS", "BAD_OMEN", "GLOWING");

    private StatusEffects() {
    }

    public static void register(EffectRegistry r) {
        r.register("potion", s -> {
            PotionEffectType type = Compat.potion(s.getString("effect", "SLOWNESS"));
            int duration = s.getInt("duration", 60);
            int amplifier = s.getInt("amplifier", 0);
            boolean particles = s.getBoolean("particles", true);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            if (type == null) return null;
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    // The particles setting controls both the particles and the icon. The effect
                    // is never ambient.
                    target.addPotionEffect(new PotionEffect(type, duration, amplifier, false, particles, particles));
                }
            };
        });

        r.register("potion-stack", s -> {
            PotionEffectType type = Compat.potion(s.getString("effect", "SLOWNESS"));
            int duration = s.getInt("duration", 100);
            int max = s.getInt("max-amplifier", 3);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            if (type == null) return null;
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    PotionEffect current = target.getPotionEffect(type);
                    // The first hit gives amplifier 0, and each later hit while the effect is
                    // active raises it by one up to max. With max 3, repeated hits give 0, 1, 2,
                    // 3, 3, and each hit restarts the duration.
                    int amplifier = current == null ? 0 : Math.min(max, current.getAmplifier() + 1);
                    target.addPotionEffect(new PotionEffect(type, duration, amplifier, false, true, true));
                }
            };
        });

        r.register("clear-potion", s -> {
            List<String> names = s.getStringList("effects");
            // With no list, only negative effects are cleared unless this is set false. When a
            // list is given, this flag is ignored and names that do not resolve clear nothing.
            boolean negativesOnly = s.getBoolean("negatives-only", names.isEmpty());
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.SELF);
            // Names are resolved once, when the effect is configured, not on every run.
            List<PotionEffectType> types = new ArrayList<>();
            for (String name : names) {
                PotionEffectType type = Compat.potion(name);
                if (type != null) types.add(type);
            }
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    if (!names.isEmpty()) {
                        types.forEach(target::removePotionEffect);
                    } else {
                        // Works over a copy, so removing effects does not change the collection
                        // being looped over.
                        for (PotionEffect active : new ArrayList<>(target.getActivePotionEffects())) {
                            if (negativesOnly && !isNegative(active.getType())) continue;
                            target.removePotionEffect(active.getType());
                        }
                    }
                }
            };
        });

        r.register("curse", s -> {
            List<String> pool = s.getStringList("effects");
            int duration = s.getInt("duration", 80);
            int amplifier = s.getInt("amplifier", 0);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            List<PotionEffectType> types = new ArrayList<>();
            for (String name : pool.isEmpty() ? NEGATIVE : pool) {
                PotionEffectType type = Compat.potion(name);
                if (type != null) types.add(type);
            }
            if (types.isEmpty()) return null;
            return ctx -> {
                // One effect is drawn per run, and every target in that run gets the same one.
                PotionEffectType chosen = types.get(ThreadLocalRandom.current().nextInt(types.size()));
                for (LivingEntity target : spec.resolve(ctx)) {
                    target.addPotionEffect(new PotionEffect(chosen, duration, amplifier, false, true, true));
                }
            };
        });

        // Silences the targets for the duration (ticks converted to milliseconds).
        r.register("silence", s -> {
            // The default of 60 ticks gives 3000 ms.
            long durationMs = s.getLong("duration", 60) * 50;
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    ctx.plugin().combatState().silence(target, durationMs);
                    if (target instanceof Player player) {
                        // Only players are told, through the message key silenced-by with the
                        // caster's name as the player placeholder.
                        ctx.plugin().messages().send(player, "silenced-by", "player", ctx.caster().getName());
                    }
                }
            };
        });

        // Marks targets with a multiplier for a while, bound to the caster when owner-only.
        r.register("mark", s -> {
            double multiplier = s.getDouble("multiplier", 1.25);
            // The default of 100 ticks gives 5000 ms.
            long durationMs = s.getLong("duration", 100) * 50;
            boolean ownerOnly = s.getBoolean("owner-only", true);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.VICTIM);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    ctx.plugin().combatState()
                            .mark(target, multiplier, durationMs, ownerOnly ? ctx.caster().getUniqueId() : null);
                }
            };
        });

        r.register("feed", s -> {
            int food = s.getInt("amount", 4);
            float saturation = (float) s.getDouble("saturation", 2.0);
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    if (target instanceof Player player) {
                        // Food is clamped to 0 to 20, so a negative amount can drain hunger but
                        // never below zero. Saturation is only floored at zero. Targets that are
                        // not players are ignored.
                        player.setFoodLevel(Math.max(0, Math.min(20, player.getFoodLevel() + food)));
                        player.setSaturation(Math.max(0f, player.getSaturation() + saturation));
                    }
                }
            };
        });

        r.register("extinguish", s -> {
            TargetSpec spec = TargetSpec.parse(s, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    target.setFireTicks(0);
                    Health.thaw(target);
                }
            };
        });
    }

    /**
     * Each NEGATIVE name is resolved again on every call and compared by name, ignoring case.
     * Names that do not resolve never match.
     */
    private static boolean isNegative(PotionEffectType type) {
        String key = type.getName();
        for (String name : NEGATIVE) {
            PotionEffectType candidate = Compat.potion(name);
            if (candidate != null && candidate.getName().equalsIgnoreCase(key)) return true;
        }
        return false;
    }
}

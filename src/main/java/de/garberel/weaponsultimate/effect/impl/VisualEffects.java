/*
 * Registers visual and feedback effects: particle shapes, sounds, chat, action bar, title and
 * broadcast messages. Each factory parses its section once, including a target spec that defaults
 * to the caster, and returns a per-activation lambda. Particle effects draw at the spec's anchor
 * location through the Fx helper, while text effects resolve the spec to entities and send only to
 * players, filling placeholders per recipient through fill.
 */
package de.garberel.weaponsultimate.effect.impl;

import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.effect.TargetSpec;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.util.Feedback;
import de.garberel.weaponsultimate.util.Fx;
import de.garberel.weaponsultimate.util.Text;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class VisualEffects {

    private VisualEffects() {
    }

    public static void register(EffectRegistry r) {
        r.register("particle", sec -> {
            Particle p = Compat.particle(sec.getString("particle", "FLAME"));
            int amount = sec.getInt("amount", 20);
            double spread = sec.getDouble("spread", 0.5);
            double speed = sec.getDouble("speed", 0.05);
            double height = sec.getDouble("height", 1.0);
            Color color = Params.color(sec, "color", Color.WHITE);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            return ctx -> {
                // The anchor is cloned before shifting up so the location the spec returns is not
                // changed.
                Location at = spec.anchor(ctx).clone().add(0, height, 0);
                Fx.spawn(at, p, amount, spread, speed, color);
            };
        });

        r.register("particle-circle", sec -> {
            Particle p = Compat.particle(sec.getString("particle", "END_ROD"));
            double size = sec.getDouble("size", 2.0);
            int points = sec.getInt("points", 40);
            double height = sec.getDouble("height", 0.2);
            Color color = Params.color(sec, "color", Color.AQUA);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            return ctx -> Fx.circle(spec.anchor(ctx).clone().add(0, height, 0), p, size, points, color);
        });

        r.register("particle-sphere", sec -> {
            Particle p = Compat.particle(sec.getString("particle", "DUST"));
            double size = sec.getDouble("size", 2.0);
            int points = sec.getInt("points", 60);
            double height = sec.getDouble("height", 1.0);
            Color color = Params.color(sec, "color", Color.PURPLE);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            return ctx -> Fx.sphere(spec.anchor(ctx).clone().add(0, height, 0), p, size, points, color);
        });

        r.register("particle-dome", sec -> {
            Particle p = Compat.particle(sec.getString("particle", "END_ROD"));
            double size = sec.getDouble("size", 3.0);
            int points = sec.getInt("points", 80);
            Color color = Params.color(sec, "color", Color.WHITE);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            // Dome and helix take no height offset and are drawn from the anchor itself.
            return ctx -> Fx.dome(spec.anchor(ctx), p, size, points, color);
        });

        r.register("particle-line", sec -> {
            Particle p = Compat.particle(sec.getString("particle", "CRIT"));
            double spacing = sec.getDouble("step", 0.3);
            Color color = Params.color(sec, "color", Color.RED);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.VICTIM);
            return ctx -> {
                // One line per resolved target, from the caster's eyes to the target's eyes, with
                // a particle every "step" blocks.
                for (LivingEntity target : spec.resolve(ctx)) {
                    Fx.line(ctx.caster().getEyeLocation(), target.getEyeLocation(), p, spacing, color);
                }
            };
        });

        r.register("particle-helix", sec -> {
            Particle p = Compat.particle(sec.getString("particle", "SOUL_FIRE_FLAME"));
            double size = sec.getDouble("size", 1.0);
            double height = sec.getDouble("height", 2.5);
            int points = sec.getInt("points", 60);
            Color color = Params.color(sec, "color", Color.TEAL);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            return ctx -> Fx.helix(spec.anchor(ctx), p, size, height, points, color);
        });

        r.register("sound", sec -> {
            String soundStr = sec.getString("sound", "entity.player.attack.sweep");
            float volume = (float) sec.getDouble("volume", 1.0);
            float pitch = (float) sec.getDouble("pitch", 1.0);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            // The sound name is passed on unparsed, so the default is a namespaced key rather than
            // an enum name.
            return ctx -> Fx.sound(spec.anchor(ctx), soundStr, volume, pitch);
        });

        r.register("message", sec -> {
            String text = sec.getString("text", "");
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    // Non-player targets are skipped because only players can receive chat.
                    if (target instanceof Player p) {
                        // The target placeholder is the recipient's own name, so with several
                        // recipients each sees their own.
                        Feedback.chat(p, fill(text, ctx.caster().getName(), p.getName()));
                    }
                }
            };
        });

        r.register("actionbar", sec -> {
            String text = sec.getString("text", "");
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    // Same per-recipient filling as the chat message, shown on the action bar
                    // instead.
                    if (target instanceof Player p) {
                        Feedback.actionBar(p, fill(text, ctx.caster().getName(), p.getName()));
                    }
                }
            };
        });

        r.register("title", sec -> {
            String title = sec.getString("title", "");
            String subtitle = sec.getString("subtitle", "");
            // Fade and stay times are in ticks; the defaults show the title for 30 ticks between
            // 5-tick fades.
            int fadeIn = sec.getInt("fade-in", 5);
            int stay = sec.getInt("stay", 30);
            int fadeOut = sec.getInt("fade-out", 5);
            TargetSpec spec = TargetSpec.parse(sec, TargetSpec.Mode.SELF);
            return ctx -> {
                for (LivingEntity target : spec.resolve(ctx)) {
                    if (target instanceof Player p) {
                        Feedback.title(p, fill(title, ctx.caster().getName(), p.getName()),
                                fill(subtitle, ctx.caster().getName(), p.getName()),
                                fadeIn, stay, fadeOut);
                    }
                }
            };
        });

        r.register("broadcast", sec -> {
            String text = sec.getString("text", "");
            double radius = sec.getDouble("radius", 0); // 0 = global
            return ctx -> {
                String msg = Text.color(Text.replace(text, "player", ctx.caster().getName(),
                        "weapon", Text.strip(ctx.weapon().displayName())));
                // Zero or a negative radius sends to every online player in every world.
                if (radius <= 0) {
                    Bukkit.getOnlinePlayers().forEach(pl -> pl.sendMessage(msg));
                } else {
                    Location at = ctx.caster().getLocation();
                    // Only players in the caster's world are checked, so a radius broadcast never
                    // crosses worlds.
                    for (Player pl : ctx.caster().getWorld().getPlayers()) {
                        // Squared distances avoid a square root: radius 10 admits players whose
                        // squared distance is at most 100.
                        if (pl.getLocation().distanceSquared(at) <= radius * radius) {
                            pl.sendMessage(msg);
                        }
                    }
                }
            };
        });
    }

    /**
     * Placeholders are filled before colour codes are translated, so "player" becomes the caster
     * and "target" the recipient.
     */
    private static String fill(String s, String player, String target) {
        return Text.color(Text.replace(s, "player", player, "target", target));
    }
}

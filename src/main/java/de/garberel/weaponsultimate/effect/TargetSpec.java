/*
 * Describes how an effect picks its targets. parse reads a mode with its radius, cone angle,
 * target cap and player filter from a config section. resolve turns these into a list of living
 * entities for a given EffectContext, using the Targets helpers to search around a point, along
 * the look direction or within a cone. anchor gives the location that location-bound effects use
 * for the same mode.
 */
package de.garberel.weaponsultimate.effect;

import de.garberel.weaponsultimate.util.Targets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/** Beschreibt, an welche Entitäten ein Effekt adressiert wird. */
public final class TargetSpec {

    public enum Mode { SELF, VICTIM, NEARBY, AROUND_VICTIM, LOOK, CONE }

    private final Mode mode;
    private final double radius;
    private final double angle;
    private final int limit;
    private final boolean playersOnly;

    private TargetSpec(Mode mode, double radius, double angle, int limit, boolean playersOnly) {
        this.mode = mode;
        this.radius = radius;
        this.angle = angle;
        this.limit = limit;
        this.playersOnly = playersOnly;
    }

    /**
     * A null section or an unrecognized target keeps the fallback mode. Names are upper-cased and
     * hyphens become underscores, so "around-victim" matches AROUND_VICTIM. Defaults are radius 5,
     * angle 45, no target cap and all entity kinds.
     */
    public static TargetSpec parse(ConfigurationSection section, Mode fallback) {
        Mode m = fallback;
        String raw = section == null ? null : section.getString("target");
        if (raw != null) {
            try {
                m = Mode.valueOf(raw.toUpperCase(Locale.ROOT).replace('-', '_'));
            } catch (IllegalArgumentException ignored) {
                m = fallback;
            }
        }
        double radius = section == null ? 5.0 : section.getDouble("radius", 5.0);
        double angle = section == null ? 45.0 : section.getDouble("angle", 45.0);
        // A limit of 0 or less means no cap.
        int limit = section == null ? 0 : section.getInt("max-targets", 0);
        boolean playersOnly = section != null && section.getBoolean("players-only", false);
        return new TargetSpec(m, radius, angle, limit, playersOnly);
    }

    public Mode mode() { return mode; }
    public double radius() { return radius; }

    /** Löst das Ziel relativ zum Kontext auf. */
    public List<LivingEntity> resolve(EffectContext ctx) {
        Player caster = ctx.caster();
        List<LivingEntity> result = new ArrayList<>();
        switch (mode) {
            case SELF -> result.add(caster);
            case VICTIM -> {
                LivingEntity victim = ctx.victim();
                // Without a victim in the context, this falls back to what the caster is looking
                // at. It searches at least 4 blocks even when the radius is smaller.
                if (victim == null) victim = Targets.lookingAt(caster, Math.max(4.0, radius));
                if (victim != null) result.add(victim);
            }
            case NEARBY -> result.addAll(Targets.around(caster.getLocation(), radius, caster, playersOnly));
            case AROUND_VICTIM -> {
                Location center = ctx.victim() != null ? ctx.victim().getLocation() : ctx.origin();
                result.addAll(Targets.around(center, radius, caster, playersOnly));
                // The victim itself is removed, so the result holds only the entities around it.
                if (ctx.victim() != null) result.remove(ctx.victim());
            }
            case LOOK -> {
                LivingEntity looked = Targets.lookingAt(caster, radius);
                if (looked != null) result.add(looked);
            }
            case CONE -> result.addAll(Targets.cone(caster, radius, angle));
        }
        // Keeps the first limit entries in the order the lookup returned them. A limit of 3 with 5
        // found keeps entries 0 to 2. The copy detaches the result from the backing list.
        if (limit > 0 && result.size() > limit) return new ArrayList<>(result.subList(0, limit));
        return result;
    }

    /** Anker-Ort für ortsgebundene Effekte. */
    public Location anchor(EffectContext ctx) {
        return switch (mode) {
            case SELF, NEARBY, CONE -> ctx.caster().getLocation();
            // Around a victim, the victim itself is the anchor, else the origin.
            case AROUND_VICTIM -> ctx.victim() != null ? ctx.victim().getLocation() : ctx.origin();
            // For VICTIM and LOOK a full resolve runs. The anchor is the first target's location,
            // or the origin when nothing was found.
            case VICTIM, LOOK -> {
                List<LivingEntity> targets = resolve(ctx);
                yield targets.isEmpty() ? ctx.origin() : targets.get(0).getLocation();
            }
        };
    }

    /**
     * Returns an immutable empty list.
     */
    public static List<LivingEntity> empty() { return Collections.emptyList(); }
}

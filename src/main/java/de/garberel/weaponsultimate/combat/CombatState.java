package de.garberel.weaponsultimate.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.LivingEntity;

/**
 * Expiring per-entity conditions used by mark/silence/reflect effects. All
 * tables are concurrent so combat events on any thread stay safe. Entries use
 * wall-clock expiry checks rather than scheduled removal.
 */
public final class CombatState {

    /**
     * expiry is epoch milliseconds. value means the multiplier for marks, the reflect percent for
     * reflects, and is unused (0) for silences.
     */
    private record Timed(long expiry, double value, UUID owner) {

        boolean expired() {
            // Strictly greater, so an entry is still active during its exact expiry millisecond.
            return System.currentTimeMillis() > expiry;
        }
    }

    /**
     * One entry per entity per table: a new mark, silence or reflect replaces the old one rather
     * than stacking.
     */
    private final Map<UUID, Timed> marks = new ConcurrentHashMap<>();
    private final Map<UUID, Timed> silences = new ConcurrentHashMap<>();
    private final Map<UUID, Timed> reflects = new ConcurrentHashMap<>();

    // -- mark --------------------------------------------------------------

    /**
     * Marks a target so that damage they take is multiplied until expiry.
     *
     * @param multiplier damage multiplier (1.5 = +50% damage taken)
     * @param owner      if non-null, only this attacker benefits from the mark
     */
    public void mark(LivingEntity target, double multiplier, long durationMillis, UUID owner) {
        marks.put(target.getUniqueId(), new Timed(System.currentTimeMillis() + durationMillis, multiplier, owner));
    }

    /** @return the damage multiplier to apply for this hit, 1.0 if unmarked. */
    public double markMultiplier(LivingEntity target, UUID attacker) {
        Timed timed = marks.get(target.getUniqueId());
        if (timed == null) {
            return 1.0;
        }
        // Expired entries are removed only on lookup; entries that are never read again stay until
        // forget or clear.
        if (timed.expired()) {
            marks.remove(target.getUniqueId(), timed);
            return 1.0;
        }
        // A mark with no owner, or a hit with no known attacker, gets the full multiplier.
        if (timed.owner != null && attacker != null && !timed.owner.equals(attacker)) {
            return 1.0;
        }
        return timed.value;
    }

    public void clearMark(LivingEntity target) {
        marks.remove(target.getUniqueId());
    }

    // -- silence -----------------------------------------------------------

    public void silence(LivingEntity target, long durationMillis) {
        silences.put(target.getUniqueId(), new Timed(System.currentTimeMillis() + durationMillis, 0, null));
    }

    public boolean isSilenced(UUID target) {
        Timed timed = silences.get(target);
        if (timed == null) {
            return false;
        }
        if (timed.expired()) {
            silences.remove(target, timed);
            return false;
        }
        return true;
    }

    // -- reflect -----------------------------------------------------------

    /** Stores the share of incoming damage to reflect back to the attacker. */
    public void reflect(LivingEntity target, double percent, long durationMillis) {
        reflects.put(target.getUniqueId(), new Timed(System.currentTimeMillis() + durationMillis, percent, null));
    }

    public double reflectPercent(UUID target) {
        Timed timed = reflects.get(target);
        if (timed == null) {
            return 0;
        }
        if (timed.expired()) {
            reflects.remove(target, timed);
            return 0;
        }
        return timed.value;
    }

    public void forget(UUID entity) {
        marks.remove(entity);
        silences.remove(entity);
        reflects.remove(entity);
    }

    public void clear() {
        marks.clear();
        silences.clear();
        reflects.clear();
    }
}

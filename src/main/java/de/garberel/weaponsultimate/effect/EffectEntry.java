/*
 * Wraps one configured effect with its scheduling data. Delay is clamped to at least 0 ticks,
 * period to at least 1 tick and repeat to at least one run. roll decides whether the effect fires
 * at all.
 */
package de.garberel.weaponsultimate.effect;

import java.util.concurrent.ThreadLocalRandom;

/** Ein geparster Effekt innerhalb einer Fähigkeit, mit Verzögerung/Zufall/Wiederholung. */
public final class EffectEntry {

    private final String type;
    private final WeaponEffect effect;
    private final long delayTicks;
    private final double chance;
    private final int repeat;
    private final long periodTicks;

    public EffectEntry(String type, WeaponEffect effect, long delayTicks,
                       double chance, int repeat, long periodTicks) {
        this.type = type;
        this.effect = effect;
        this.delayTicks = Math.max(0, delayTicks);
        this.chance = chance;
        this.repeat = Math.max(1, repeat);
        this.periodTicks = Math.max(1, periodTicks);
    }

    public String type() { return type; }
    public WeaponEffect effect() { return effect; }
    public long delayTicks() { return delayTicks; }
    public int repeat() { return repeat; }
    public long periodTicks() { return periodTicks; }

    /** Wirft die Effektchance. */
    public boolean roll() {
        // A chance of 1.0 or more succeeds without drawing. With 0.25 it succeeds when the uniform
        // draw in [0, 1) is below 0.25. With 0 or less it never succeeds.
        return chance >= 1.0 || ThreadLocalRandom.current().nextDouble() < chance;
    }
}

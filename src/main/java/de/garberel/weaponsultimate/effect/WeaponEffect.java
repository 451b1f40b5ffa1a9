/*
 * A single effect action, applied with the shared execution context.
 */
package de.garberel.weaponsultimate.effect;

/** Ein einzelner Waffeneffekt. */
@FunctionalInterface
public interface WeaponEffect {
    void apply(EffectContext context);
}

package de.garberel.weaponsultimate.weapon;

import de.garberel.weaponsultimate.effect.EffectEntry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/** One configured trigger binding filled with effects, cooldown and chance. */
public final class Ability {

    private final Trigger trigger;
    private final String name;
    private final List<String> description;
    private final double cooldownSeconds;
    private final double chance;
    private final String permission;
    private final boolean cancelEvent;
    private final int durabilityCost;
    private final List<EffectEntry> effects;

    /**
     * Creates an immutable ability definition.
     *
     * @param trigger          trigger that activates the ability
     * @param name             display name
     * @param description      lore description
     * @param cooldownSeconds  individual cooldown
     * @param chance           activation chance, 1.0 or more always fires
     * @param permission       permission node
     * @param cancelEvent      whether the vanilla event is cancelled
     * @param durabilityCost   durability consumed per activation
     * @param effects          ordered effect list
     */
    public Ability(final Trigger trigger, final String name, final List<String> description,
                   final double cooldownSeconds, final double chance, final String permission,
                   final boolean cancelEvent, final int durabilityCost, final List<EffectEntry> effects) {
        this.trigger = trigger;
        this.name = name;
        // List.copyOf rejects a null list and null elements, and the stored list is unmodifiable.
        this.description = List.copyOf(description);
        this.cooldownSeconds = cooldownSeconds;
        this.chance = chance;
        this.permission = permission;
        this.cancelEvent = cancelEvent;
        this.durabilityCost = durabilityCost;
        this.effects = List.copyOf(effects);
    }

    /** @return trigger */
    public Trigger trigger() {
        return trigger;
    }

    /** @return name */
    public String name() {
        return name;
    }

    /** @return description */
    public List<String> description() {
        return description == null ? Collections.emptyList() : description;
    }

    /** @return cooldown seconds */
    public double cooldownSeconds() {
        return cooldownSeconds;
    }

    /** @return activation chance */
    public double chance() {
        return chance;
    }

    /** @return permission */
    public String permission() {
        return permission;
    }

    /** @return true to cancel the vanilla event */
    public boolean cancelEvent() {
        return cancelEvent;
    }

    /** @return durability cost */
    public int durabilityCost() {
        return durabilityCost;
    }

    /** @return ordered effects */
    public List<EffectEntry> effects() {
        return effects;
    }

    /**
     * Rolls the activation chance.
     *
     * @return true if the ability should fire
     */
    public boolean roll() {
        // A chance of 1.0 or more fires without drawing a number. nextDouble lies in [0, 1), so a
        // chance of 0.25 fires about one time in four, and 0 or less never fires.
        return chance >= 1.0 || ThreadLocalRandom.current().nextDouble() < chance;
    }

    /**
     * Builds the cooldown bucket key for a given weapon.
     *
     * @param weapon weapon this ability belongs to
     * @return cooldown key
     */
    public String cooldownKey(final Weapon weapon) {
        // A weapon holds one ability per trigger, so "sword:right-click" identifies one ability
        // and its cooldown.
        return weapon.id() + ":" + trigger.key();
    }
}

package de.garberel.weaponsultimate.weapon;

import java.util.Locale;

/** The moments a weapon ability can listen to. */
public enum Trigger {

    ATTACK("attack"),
    ATTACKED("attacked"),
    KILL("kill"),
    DEATH("death"),
    /**
     * Keys use hyphens, and fromKey turns underscores into hyphens before matching.
     */
    RIGHT_CLICK("right-click"),
    LEFT_CLICK("left-click"),
    SNEAK_RIGHT_CLICK("sneak-right-click"),
    SNEAK_LEFT_CLICK("sneak-left-click"),
    SHOOT("shoot"),
    PROJECTILE_HIT("projectile-hit"),
    HOLD("hold");

    private final String key;

    Trigger(final String key) {
        this.key = key;
    }

    /** @return identifier used in configuration and cooldown keys */
    public String key() {
        return key;
    }

    /**
     * @return true for triggers that are cast manually by the player
     */
    public boolean isManual() {
        // Only the four click triggers count as manual.
        return this == RIGHT_CLICK || this == LEFT_CLICK || this == SNEAK_RIGHT_CLICK || this == SNEAK_LEFT_CLICK;
    }

    /**
     * Resolves a trigger from its configuration key.
     *
     * @param input configuration key, case insensitive
     * @return matching trigger, or null
     */
    public static Trigger fromKey(final String input) {
        if (input == null) {
            return null;
        }
        // Locale.ROOT avoids locale-specific lowercasing. For example, " Right_Click " normalises
        // to "right-click".
        final String normalised = input.toLowerCase(Locale.ROOT).replace('_', '-').trim();
        for (final Trigger trigger : values()) {
            if (trigger.key.equals(normalised)) {
                return trigger;
            }
        }
        return null;
    }
}

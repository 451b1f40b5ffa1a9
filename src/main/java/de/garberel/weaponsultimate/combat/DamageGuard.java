package de.garberel.weaponsultimate.combat;

import org.bukkit.EntityEffect;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * Applies plugin-generated damage while flagging it, so that damage handling
 * can tell ability damage apart via {@link #isAbilityDamage()}.
 */
public final class DamageGuard {

    /**
     * The flag is per thread, so damage dealt on another thread is not seen as ability damage.
     */
    private static final ThreadLocal<Boolean> INSIDE = ThreadLocal.withInitial(() -> false);

    private DamageGuard() {
    }

    /** @return whether the current damage is being dealt through this guard. */
    public static boolean isAbilityDamage() {
        return INSIDE.get();
    }

    /** Deals normal (armour/enchant-affected) damage flagged as plugin damage. */
    public static void damage(LivingEntity target, double amount, Entity source) {
        if (amount <= 0 || target.isDead()) {
            return;
        }
        // The previous value is restored rather than false, so nested calls stay flagged until the
        // outermost one returns.
        boolean outer = INSIDE.get();
        INSIDE.set(true);
        try {
            if (source == null) {
                target.damage(amount);
            } else {
                target.damage(amount, source);
            }
        } finally {
            INSIDE.set(outer);
        }
    }

    /**
     * Deals true damage that bypasses armour, enchantments and protection by
     * editing health directly.
     */
    public static void trueDamage(LivingEntity target, double amount) {
        if (amount <= 0 || target.isDead()) {
            return;
        }
        // Non-lethal true damage sets health directly, unflagged and with no damage event; only
        // the killing setHealth(0) is flagged.
        double health = target.getHealth() - amount;
        if (health <= 0) {
            boolean outer = INSIDE.get();
            INSIDE.set(true);
            try {
                target.setHealth(0);
            } finally {
                INSIDE.set(outer);
            }
            return;
        }
        target.setHealth(health);
        // A direct health edit shows no hurt animation, so it is played here.
        target.playEffect(EntityEffect.HURT);
    }
}

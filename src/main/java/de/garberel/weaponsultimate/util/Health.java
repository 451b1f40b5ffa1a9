package de.garberel.weaponsultimate.util;

import java.lang.reflect.Method;

import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * Version-tolerant access to health, absorption and freezing. The max-health attribute is resolved
 * reflectively instead of through an enum reference; the deprecated Bukkit accessor is the fallback.
 */
public final class Health {

    /**
     * Resolved once when the class loads, and null when no one-argument getAttribute exists.
     */
    private static final Method GET_ATTRIBUTE = findGetAttribute();

    private Health() {}

    private static Method findGetAttribute() {
        // Looked up by name so the attribute parameter type is never referenced directly.
        for (Method method : LivingEntity.class.getMethods()) {
            // The first public one-argument getAttribute found is used.
            if (method.getName().equals("getAttribute") && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }

    /** The entity's maximum health, from the attribute where the server offers it. */
    public static double max(LivingEntity entity) {
        if (GET_ATTRIBUTE != null) {
            try {
                // Compat tries MAX_HEALTH and then GENERIC_MAX_HEALTH, covering both attribute
                // namings.
                Object attribute = Compat.attribute("MAX_HEALTH");
                if (attribute != null) {
                    Object instance = GET_ATTRIBUTE.invoke(entity, attribute);
                    // A null instance, meaning the entity lacks the attribute, falls through to
                    // the deprecated accessor.
                    if (instance instanceof AttributeInstance attributeInstance) {
                        return attributeInstance.getValue();
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Fall through to the deprecated accessor below.
            }
        }
        return entity.getMaxHealth();
    }

    /** Heals the entity without exceeding its maximum health. */
    public static void heal(LivingEntity entity, double amount) {
        if (amount <= 0 || entity.isDead()) return;
        // Capped at the maximum: health 18, max 20 and amount 5 give 20.
        entity.setHealth(Math.min(max(entity), entity.getHealth() + amount));
    }

    /** Adds temporary absorption hearts where the server supports it. */
    public static void addAbsorption(LivingEntity entity, double hearts) {
        try {
            // hearts is added as given, so a negative value lowers absorption.
            entity.setAbsorptionAmount(entity.getAbsorptionAmount() + hearts);
        } catch (NoSuchMethodError ignored) {
            // Servers without absorption in the API.
        }
    }

    /** Clears the freeze overlay on versions that expose it. */
    public static void thaw(Entity entity) {
        try {
            entity.setFreezeTicks(0);
        } catch (NoSuchMethodError ignored) {
            // Servers without freeze ticks in the API.
        }
    }

    /** Applies a freeze overlay on versions that expose it. */
    public static void freeze(Entity entity, int ticks) {
        try {
            // Never shortens an existing freeze: 100 current ticks and a request for 40 leave 100.
            entity.setFreezeTicks(Math.max(entity.getFreezeTicks(), ticks));
        } catch (NoSuchMethodError ignored) {
            // Servers without freeze ticks in the API.
        }
    }
}

package de.garberel.weaponsultimate.api;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.Collection;
import java.util.Collections;

import org.bukkit.inventory.ItemStack;

/**
 * Public entry point for developers building on top of WeaponsUltimate.
 * Obtain the plugin instance through Bukkit's plugin manager and call these
 * methods, or use this facade for the most common tasks.
 */
public final class WeaponsUltimateApi {

    /**
     * Null whenever the plugin is not enabled; every method checks it first.
     */
    private static WeaponsUltimate instance;

    private WeaponsUltimateApi() {
    }

    /** Called by the plugin on enable/disable. Not intended for API consumers. */
    public static void set(WeaponsUltimate plugin) {
        // The plugin passes itself after all services are built and passes null on disable.
        instance = plugin;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    /** @return every registered weapon definition, or an empty list. */
    public static Collection<Weapon> weapons() {
        // Returns an empty list rather than null while the plugin is disabled.
        return instance == null ? Collections.emptyList() : instance.weapons().all();
    }

    /** @return the weapon registered under {@code id}, or {@code null}. */
    public static Weapon weapon(String id) {
        return instance == null ? null : instance.weapons().byId(id);
    }

    /** @return the weapon an {@link ItemStack} represents, or {@code null}. */
    public static Weapon weaponOf(ItemStack item) {
        return instance == null ? null : instance.weaponOf(item);
    }

    /** @return a fresh ItemStack of the given weapon, or {@code null} if unknown. */
    public static ItemStack item(String weaponId) {
        if (instance == null) {
            return null;
        }
        Weapon weapon = instance.weapons().byId(weaponId);
        // Each call builds a new stack from the current settings and messages, so it reflects the
        // latest reload.
        return weapon == null ? null : instance.items().create(weapon, instance.settings(), instance.messages());
    }

    /** @return the effect registry, or {@code null} if the plugin is not enabled. */
    public static EffectRegistry effects() {
        return instance == null ? null : instance.effects();
    }
}

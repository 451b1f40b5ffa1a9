/*
 * Answers PlaceholderAPI requests under the weaponsultimate identifier. Only weapons_total works
 * without an online player; every other key reads the player's main-hand item, resolves it to a
 * Weapon, and derives level and XP figures from the XP stored on that item. Cooldown keys name a
 * trigger, which is resolved to the weapon's ability and then to the seconds left in the plugin's
 * cooldown tracker. A known key that cannot be answered gives an empty string, while an unknown
 * key gives null.
 */
package de.garberel.weaponsultimate.placeholder;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.util.Text;
import de.garberel.weaponsultimate.weapon.Ability;
import de.garberel.weaponsultimate.weapon.Trigger;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion exposing the held weapon's state ({@code %weaponsultimate_*%}):
 * level and XP progress, and per-trigger ability cooldown remaining.
 */
public final class WeaponsExpansion extends PlaceholderExpansion {

    private final WeaponsUltimate plugin;

    public WeaponsExpansion(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "weaponsultimate";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true; // keep registered across /papi reload
    }

    @Override
    public String onRequest(OfflinePlayer offline, @NotNull String params) {
        // Keys are lowercased first, so Level and LEVEL both reach the level case.
        String key = params.toLowerCase(Locale.ROOT);

        if (key.equals("weapons_total")) {
            return String.valueOf(plugin.weapons().all().size());
        }
        // An offline player, or a null argument, fails this pattern match and gets an empty
        // string.
        if (!(offline instanceof Player player)) {
            return "";
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        Weapon weapon = plugin.weaponOf(item);
        if (weapon == null) {
            // holding is the only key with a value when no weapon is held; every other key returns
            // an empty string.
            return key.equals("holding") ? "false" : "";
        }

        // XP is read from the item once and the level is derived from it: xp is the progress
        // within the current level, xp_total is the raw amount and xp_next is what that level
        // needs.
        int xp = plugin.levels().xp(item);
        int level = plugin.levels().levelOf(xp);

        switch (key) {
            case "holding":
                return "true";
            case "weapon":
                return Text.strip(weapon.displayName());
            case "weapon_id":
                return weapon.id();
            case "level":
                return String.valueOf(level);
            case "xp":
                return String.valueOf(plugin.levels().xpIntoLevel(xp));
            case "xp_total":
                return String.valueOf(xp);
            case "xp_next":
                return String.valueOf(plugin.levels().needed(level));
            default:
                break;
        }

        // %weaponsultimate_cooldown_<trigger>% - seconds remaining (0 when ready).
        if (key.startsWith("cooldown_")) {
            // For cooldown_X the text after the prefix, X, is matched as a trigger key or enum
            // constant name.
            Trigger trigger = parseTrigger(key.substring("cooldown_".length()));
            Ability ability = trigger == null ? null : weapon.ability(trigger);
            // An unrecognised trigger and a weapon with no ability on that trigger both give an
            // empty string.
            if (ability == null) {
                return "";
            }
            double remaining = plugin.cooldowns().remainingSeconds(
                    player.getUniqueId(), ability.cooldownKey(weapon));
            // Negative remaining time is clamped, so an expired cooldown shows 0.
            return Text.number(Math.max(0.0, remaining));
        }

        return null; // unknown placeholder
    }

    /**
     * Returns the first trigger whose key or enum name equals the text, ignoring case, or null
     * when none does.
     */
    private static Trigger parseTrigger(String name) {
        for (Trigger trigger : Trigger.values()) {
            if (trigger.key().equalsIgnoreCase(name) || trigger.name().equalsIgnoreCase(name)) {
                return trigger;
            }
        }
        return null;
    }
}

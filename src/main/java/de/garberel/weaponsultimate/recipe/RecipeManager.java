/*
 * Builds each weapon's crafting recipe from its config section, as a shaped or a shapeless Bukkit
 * recipe whose result is the weapon's item. registerAll first clears the previous set through
 * unregisterAll and then calls register for each weapon. register records a key only after the
 * server has accepted the recipe, so the list always matches what a later unregisterAll has to
 * remove.
 */
package de.garberel.weaponsultimate.recipe;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.util.Compat;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * Registers each weapon's crafting recipe from its weapon config. Recipes registered by a previous
 * {@link #registerAll()} call are removed first, so a reload never leaves stale crafts behind.
 */
public final class RecipeManager {

    private final WeaponsUltimate plugin;
    /**
     * Keys of recipes that register added to the server, in the order they were added; only
     * unregisterAll empties it.
     */
    private final List<NamespacedKey> registered = new ArrayList<>();

    public RecipeManager(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    /** Registers every enabled weapon recipe; returns how many were added. */
    public int registerAll() {
        // Runs before the enabled check, so switching recipes off and reloading also removes the
        // recipes added earlier.
        unregisterAll();
        if (!plugin.settings().recipesEnabled()) return 0;
        int added = 0;
        for (Weapon weapon : plugin.weapons().all()) {
            ConfigurationSection recipe = weapon.recipe();
            // A missing enabled flag counts as true, so a recipe section only has to opt out.
            if (recipe == null || !recipe.getBoolean("enabled", true)) continue;
            if (register(weapon, recipe)) added++;
        }
        return added;
    }

    /** Removes every recipe this plugin registered last time. */
    public void unregisterAll() {
        for (NamespacedKey key : registered) {
            try {
                // The error is caught for each key separately, so the remaining keys are still
                // tried before the list is cleared.
                Bukkit.removeRecipe(key);
            } catch (NoSuchMethodError ignored) {
                // Servers without recipe removal in the API.
            }
        }
        registered.clear();
    }

    private boolean register(Weapon weapon, ConfigurationSection recipe) {
        ItemStack result = plugin.items().create(weapon, plugin.settings(), plugin.messages());
        // Recipe keys must be lower case, so an id such as Fire_Sword becomes weapon_fire_sword;
        // Locale.ROOT keeps the case mapping independent of the server locale.
        NamespacedKey key = new NamespacedKey(plugin, "weapon_" + weapon.id().toLowerCase(Locale.ROOT));
        List<String> shape = recipe.getStringList("shape");
        try {
            // A non-empty shape list selects the shaped form, and the shapeless list is then never
            // read.
            if (!shape.isEmpty()) {
                ShapedRecipe shaped = new ShapedRecipe(key, result);
                shaped.shape(shape.toArray(new String[0]));
                ConfigurationSection ingredients = recipe.getConfigurationSection("ingredients");
                if (ingredients == null) {
                    plugin.getLogger().warning("Recipe for '" + weapon.id() + "' has a shape but no ingredients.");
                    return false;
                }
                for (String symbol : ingredients.getKeys(false)) {
                    Material material = Compat.material(ingredients.getString(symbol));
                    if (material == null) {
                        plugin.getLogger().warning("Recipe for '" + weapon.id() + "' uses unknown item '"
                                + ingredients.getString(symbol) + "'.");
                        return false;
                    }
                    // Only the first character of each ingredients key is used as its shape
                    // symbol.
                    shaped.setIngredient(symbol.charAt(0), material);
                }
                Bukkit.addRecipe(shaped);
            } else {
                List<String> items = recipe.getStringList("shapeless");
                // Neither list is given, so the weapon is skipped without a warning.
                if (items.isEmpty()) return false;
                ShapelessRecipe shapeless = new ShapelessRecipe(key, result);
                for (String name : items) {
                    Material material = Compat.material(name);
                    if (material == null) {
                        plugin.getLogger().warning("Recipe for '" + weapon.id() + "' uses unknown item '" + name + "'.");
                        return false;
                    }
                    shapeless.addIngredient(material);
                }
                Bukkit.addRecipe(shapeless);
            }
            // Reached only after addRecipe has returned, so every early return above leaves the
            // key unrecorded.
            registered.add(key);
            return true;
        } catch (IllegalArgumentException | IllegalStateException exception) {
            plugin.getLogger().warning("Recipe for '" + weapon.id() + "' is invalid: " + exception.getMessage());
            return false;
        }
    }
}

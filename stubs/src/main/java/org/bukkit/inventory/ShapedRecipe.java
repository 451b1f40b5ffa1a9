// Stand-in for the Bukkit type of this name: a recipe of up to three rows of symbols bound to materials.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    /** One to three rows of one to three symbols, all of the same length. */
    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows, not " + shape.length);
        }
        for (String row : shape) {
            if (row.isEmpty() || row.length() > 3 || row.length() != shape[0].length()) {
                throw new IllegalArgumentException("Crafting rows should be 1, 2 or 3 characters of equal length");
            }
        }
        rows = shape.clone();
        // Bukkit keeps the ingredients of symbols still in the new shape; this stub drops every
        // ingredient, so setIngredient must follow shape.
        ingredients.clear();
        return this;
    }

    public ShapedRecipe setIngredient(char symbol, Material material) {
        if (String.join("", rows).indexOf(symbol) < 0) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + symbol);
        }
        ingredients.put(symbol, material);
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    /**
     * Bukkit returns ItemStack values here; this stub returns Materials.
     */
    public Map<Character, Material> getIngredientMap() {
        return new LinkedHashMap<>(ingredients);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}

package de.garberel.weaponsultimate.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.garberel.weaponsultimate.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Weapon recipes from weapons.yml on the stand-in server, across reloads. */
class RecipeManagerTest {

    private static final String WEAPONS = """
            weapons:
              a: {material: IRON_SWORD, recipe: {shape: [" I ", " S "], ingredients: {I: IRON_INGOT, S: STICK}}}
              b: {material: STICK, recipe: {shapeless: [STICK, DIAMOND]}}
              c: {material: STICK, recipe: {enabled: false, shapeless: [DIRT]}}
            """;

    @TempDir
    Path folder;

    private static List<String> keys(TestServer t) {
        return t.server.recipes().keySet().stream().map(NamespacedKey::toString).toList();
    }

    @Test
    void recipesAreRegisteredOnStartReplacedOnReloadAndAbsentWhenCraftingIsOff() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            List<String> both = List.of("weaponsultimate:weapon_a", "weaponsultimate:weapon_b");
            assertEquals(both, keys(t));
            // The first recipe's result item resolves back to the same weapon object as a, so a
            // crafted item is recognised as that weapon.
            assertSame(t.plugin.weapons().byId("a"),
                    t.plugin.weaponOf(t.server.recipes().values().iterator().next().getResult()));
            Path data = folder.resolve("plugins/WeaponsUltimate");
            t.run("weaponsultimate reload");
            assertEquals(both, keys(t));
            // The two leading spaces match only the weapon key line, so b is renamed to x. The
            // reload must drop weapon_b rather than keep it beside weapon_x.
            Files.writeString(data.resolve("weapons.yml"), WEAPONS.replace("  b:", "  x:"));
            t.run("weaponsultimate reload");
            assertEquals(List.of("weaponsultimate:weapon_a", "weaponsultimate:weapon_x"), keys(t));
            assertEquals(List.of(), t.server.printed().stream().filter(line -> line.contains("WARNING")).toList());
            Files.writeString(data.resolve("config.yml"), "crafting: {enabled: false}");
            t.run("weaponsultimate reload");
            assertEquals(List.of(), keys(t));
        }
    }
}

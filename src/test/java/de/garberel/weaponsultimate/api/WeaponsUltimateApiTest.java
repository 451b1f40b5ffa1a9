/*
 * Starts the server with a one-weapon weapons.yml and exercises the static WeaponsUltimateApi as
 * another plugin would. The first test compares each API answer with the plugin's own objects
 * while the server runs, then checks the empty or null answers once it is closed. The second test
 * registers an effect type at runtime and shows that weapons.yml only uses it after a reload.
 */
package de.garberel.weaponsultimate.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

/** The API as another plugin uses it: answers while the plugin is enabled, nothing when it is not. */
class WeaponsUltimateApiTest {

    /**
     * No shout type is registered when the server starts, so the horn's effect is skipped at load
     * and its ability has no effects until a reload.
     */
    private static final String WEAPONS = """
            weapons:
              horn:
                material: STICK
                abilities:
                  right-click: {effects: [{type: shout, text: hey}]}
            """;

    @TempDir
    Path folder;

    @Test
    void answersWhileEnabledAndIsEmptyOnceDisabled() throws Exception {
        // Declared outside the try so that the same item can be queried after the server has
        // stopped.
        ItemStack item;
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            assertTrue(WeaponsUltimateApi.isAvailable());
            Weapon horn = WeaponsUltimateApi.weapon("horn");
            // List.copyOf turns the collection into a list, so it compares by content and order.
            assertEquals(List.of(horn), List.copyOf(WeaponsUltimateApi.weapons()));
            item = WeaponsUltimateApi.item("horn");
            assertSame(horn, WeaponsUltimateApi.weaponOf(item));
            assertNull(WeaponsUltimateApi.item("none"));
            assertSame(t.plugin.effects(), WeaponsUltimateApi.effects());
        }
        // Closing the TestServer stops the server; from then on the API reports the plugin as
        // unavailable.
        assertFalse(WeaponsUltimateApi.isAvailable());
        assertTrue(WeaponsUltimateApi.weapons().isEmpty());
        assertNull(WeaponsUltimateApi.weapon("horn"));
        assertNull(WeaponsUltimateApi.weaponOf(item));
        assertNull(WeaponsUltimateApi.item("horn"));
        assertNull(WeaponsUltimateApi.effects());
    }

    @Test
    void aRegisteredEffectTypeWorksInWeaponsYmlAfterAReload() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            // The type is registered as SHOUT while weapons.yml writes shout, and the test expects
            // the two to match.
            WeaponsUltimateApi.effects().register("SHOUT", section -> {
                String text = section.getString("text");
                return context -> context.caster().sendMessage(text.toUpperCase());
            });
            StandInPlayer steve = t.holding("Steve", "horn");
            t.run("click Steve right");
            // The horn was built before the type existed, so this click shows nothing.
            assertFalse(steve.seen().contains("chat: HEY"));
            // The reload reparses weapons.yml with the registered type, and the item Steve still
            // holds now fires it.
            t.run("weaponsultimate reload", "click Steve right");
            assertTrue(steve.seen().contains("chat: HEY"));
        }
    }
}

/*
 * Runs one end-to-end case with the default weapons. The console gives Steve flame_blade, a zombie
 * is spawned and attacked, and the test checks the health left, the received message in chat, and
 * that the plugin is still enabled afterwards.
 */
package de.garberel.weaponsultimate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class StandInServerTest {

    @TempDir
    Path folder;

    @Test
    void aWeaponGivenByCommandFiresItsAttackAbilityOnTheServer() throws Exception {
        try (TestServer t = TestServer.start(folder, null, null)) {
            StandInPlayer steve = t.server.join("Steve", true, "world");
            t.run("weaponsultimate give Steve flame_blade", "spawn ZOMBIE 0 0 2", "attack Steve zombie1");
            // Diamond sword 7 + damage-bonus 1 on a 20-health zombie; the attack ability announces itself on success.
            assertEquals(12, t.living("zombie1").getHealth(), 1e-9);
            assertTrue(steve.seen().contains("chat: §5§lWU §8» §r§7You received §fFlame Blade§7."));
            assertTrue(t.plugin.isEnabled());
        }
    }
}

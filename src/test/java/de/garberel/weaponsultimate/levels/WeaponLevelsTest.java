package de.garberel.weaponsultimate.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;

import java.nio.file.Path;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class WeaponLevelsTest {

    private static final String WEAPONS = """
            weapons:
              blade:
                name: "&6Blade"
                material: DIAMOND_SWORD
                abilities:
                  attack: {cooldown: 8}
                  kill: {cooldown: 4}
            """;
    private static final String CONFIG = """
            levels:
              base-xp: 2
              xp-step: 0
              max-level: 9
              xp-per-hit: 1
              xp-per-kill: 4
              xp-per-player-kill: 20
              damage-bonus-per-level: 0.5
              cooldown-reduction-per-level: 0.25
            """;

    @TempDir
    Path folder;

    /**
     * Tests read a papi command's answer as the newest printed line.
     */
    private static String last(TestServer t) {
        return t.server.printed().get(t.server.printed().size() - 1);
    }

    private static List<String> lore(StandInPlayer player) {
        return player.getInventory().getItemInMainHand().getItemMeta().getLore();
    }

    @Test
    void hitsAndKillsLevelTheHeldWeaponWhoseLevelScalesItsDamageAndCooldowns() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, CONFIG)) {
            StandInPlayer steve = t.holding("Steve", "blade");
            t.run("spawn ZOMBIE 0 0 2", "attack Steve zombie1", "attack Steve zombie1");
            assertTrue(steve.seen().contains("chat: §5§lWU §8» §r§fBlade §7reached level §d2§7!"));
            // Two hits give 2 XP, exactly what level 1 needs, so the weapon reaches level 2 with 0
            // of 2 toward the next. The check looks only at the lore's last two lines: a blank one
            // and then the level line.
            assertEquals(List.of("", "§7Level §f2 §8(§70§8/§72§8)"), lore(steve).subList(lore(steve).size() - 2,
                    lore(steve).size()));

            // Level 2 deals 1.5 times 7; the kill then adds its XP (3 + 4 = 7 gives level 4 with 1 over).
            t.run("attack Steve zombie1", "papi Steve %weaponsultimate_cooldown_kill%");
            // Steve's first two hits were at level 1 for 7 each, leaving the zombie on 6. The 10.5
            // hit is therefore fatal, and the printed health stops at 0.00.
            assertTrue(t.server.printed().contains("[damage] zombie1 took 10.50 from Steve (health 0.00/20.00)"));
            assertTrue(steve.seen().contains("chat: §5§lWU §8» §r§fBlade §7reached level §d4§7!"));
            assertEquals("§7Level §f4 §8(§71§8/§72§8)", lore(steve).get(lore(steve).size() - 1));
            // Level 4 shortens the 4 s kill cooldown by 3 * 25 %.
            assertEquals(1, Double.parseDouble(last(t)), 0.5);

            // At level 4 each blade hit deals 7 × (1 + 3 × 0.5) = 17.5, so Alex at 20 falls to the
            // second hit. Level 9 needs 16 XP in total and the weapon has 7, so 9 are missing. The
            // two hits and the player kill add far more than that, and the lore shows max in place
            // of numbers.
            t.server.join("Alex", false, "world");
            t.run("attack Steve Alex", "attack Steve Alex");
            assertEquals("§7Level §f9 §8(§7max§8/§7max§8)", lore(steve).get(lore(steve).size() - 1));
        }
    }

    @Test
    void placeholdersAnswerForTheHeldWeaponAndHoldingForAnyone() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, CONFIG)) {
            t.holding("Steve", "blade");
            t.server.join("Alex", false, "world");
            t.run("spawn ZOMBIE 0 0 2", "attack Steve zombie1", "attack Steve zombie1", "attack Steve zombie1");
            t.run("papi Steve %weaponsultimate_weapons_total% %weaponsultimate_holding% %weaponsultimate_weapon%"
                    + " %weaponsultimate_weapon_id% %weaponsultimate_level% %weaponsultimate_xp%"
                    + " %weaponsultimate_xp_total% %weaponsultimate_xp_next% [%weaponsultimate_cooldown_hold%]"
                    + " %weaponsultimate_cooldown_ATTACK% %weaponsultimate_cooldown_kill%");
            String[] answers = last(t).split(" ");
            assertEquals(List.of("1", "true", "Blade", "blade", "4", "1", "7", "2", "[]"),
                    List.of(answers).subList(0, 9));
            // The upper-case ATTACK still finds the attack ability, so the trigger in a cooldown
            // placeholder is matched without regard to case. The 0.5 delta accepts any reading
            // from 7.5 to 8.5.
            assertEquals(8, Double.parseDouble(answers[9]), 0.5);
            assertEquals(1, Double.parseDouble(answers[10]), 0.5);
            t.run("papi Alex %weaponsultimate_holding% [%weaponsultimate_level%] %weaponsultimate_weapons_total%");
            // Holding is false for Alex and the level answers empty, but the weapon total is the
            // same as for Steve.
            assertEquals("false [] 1", last(t));
            // Even a null player gets the total, since that answer depends on no player.
            assertEquals("1", PlaceholderAPI.setPlaceholders(null, "%weaponsultimate_weapons_total%"));
        }
    }
}

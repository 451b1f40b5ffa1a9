package de.garberel.weaponsultimate.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

/** Each trigger fired through the stand-in server reaches the plugin's listeners and runs its ability. */
class TriggerTest {

    private static final String WEAPONS = """
            weapons:
              blade:
                material: IRON_SWORD
                damage-bonus: 2
                abilities:
                  right-click:
                    cooldown: 60
                    cancel-event: true
                    effects: [{type: message, text: rc}, {type: mark, multiplier: 2}]
                  left-click: {effects: [{type: message, text: lc}]}
                  sneak-left-click: {effects: [{type: message, text: slc}]}
                  attack: {effects: [{type: message, text: hit}]}
                  attacked: {effects: [{type: message, text: hurt}, {type: reflect, percent: 0.5}]}
                  kill: {effects: [{type: message, text: kill}]}
                  death: {effects: [{type: message, text: death}]}
              longbow:
                material: BOW
                damage-bonus: 3
                abilities:
                  shoot: {effects: [{type: message, text: loose}]}
                  projectile-hit: {effects: [{type: message, text: impact}]}
              wand:
                material: STICK
                damage-bonus: 4
                abilities:
                  shoot: {effects: [{type: message, text: throw}]}
                  projectile-hit: {effects: [{type: message, text: splat}]}
              charm:
                material: STICK
                abilities:
                  hold: {effects: [{type: message, text: hold}]}
            """;

    @TempDir
    Path folder;

    /**
     * Keeps only chat lines and drops their "chat: " prefix, so the result lists just the ability
     * messages in the order the player saw them.
     */
    private static List<String> chats(StandInPlayer player) {
        return player.seen().stream().filter(line -> line.startsWith("chat: ")).map(line -> line.substring(6)).toList();
    }

    private static String last(TestServer t) {
        List<String> printed = t.server.printed();
        return printed.get(printed.size() - 1);
    }

    /**
     * Replaces the whole config.yml, so a setting written by an earlier reload is no longer in the
     * file after the next one.
     */
    private void reload(TestServer t, String config) throws Exception {
        Files.writeString(folder.resolve("plugins/WeaponsUltimate/config.yml"), config);
        t.run("weaponsultimate reload");
    }

    @Test
    void clicksRunTheirAbilityWithSneakFallbackCancelAndOffhandRule() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer steve = t.holding("Steve", "blade");
            // No sneak-right-click ability: the plain right click runs and cancels the event.
            t.run("sneak Steve on", "click Steve right");
            assertEquals("click RIGHT_CLICK_AIR: cancelled", last(t));
            // On cooldown the ability does not run, so the event stays uncancelled.
            t.run("sneak Steve off", "click Steve right");
            assertEquals("click RIGHT_CLICK_AIR: not cancelled", last(t));
            // The plain left click runs lc. With sneak on, the sneak-left-click ability runs
            // instead, and because it sets no cancel-event the block click stays uncancelled.
            t.run("click Steve left", "sneak Steve on", "click Steve left block");
            assertEquals("click LEFT_CLICK_BLOCK: not cancelled", last(t));
            assertEquals(List.of("rc", "lc", "slc"), chats(steve));

            // A weapon in the off hand answers only when off-hand abilities are not blocked.
            steve.getInventory().setItem(40, steve.getInventory().getItemInMainHand());
            steve.getInventory().setItemInMainHand(null);
            t.run("sneak Steve off", "click Steve left offhand");
            reload(t, "combat: {block-offhand-abilities: false}");
            t.run("click Steve left offhand");
            // The first off-hand click added nothing to the chat; only the click after the reload
            // added the second lc.
            assertEquals(List.of("rc", "lc", "slc", "lc"), chats(steve));
        }
    }

    @Test
    void attacksAddTheBonusScaleByTheOwnersMarkAndMayNeedAPlayerTarget() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer steve = t.holding("Steve", "blade");
            t.run("spawn ZOMBIE 0 0 2", "click Steve right", "attack Steve zombie1");
            // Iron sword 6 times the mark's 2, then the bonus 2.
            assertEquals(6, t.living("zombie1").getHealth(), 1e-9);
            // The mark is Steve's: Alex's fist deals its plain 1.
            t.run("join Alex", "attack Alex zombie1");
            assertEquals(5, t.living("zombie1").getHealth(), 1e-9);
            assertEquals(List.of("rc", "hit"), chats(steve));

            reload(t, "combat: {abilities-need-player-target: true}");
            // Against a mob the bonus still counts but the ability is skipped.
            t.run("spawn ZOMBIE 0 0 5", "attack Steve zombie2", "attack Steve Alex");
            // Both targets start at 20 and end at 12, a loss of 6 + 2 with no doubling. Only the
            // hit on Alex, a player, adds a second hit message.
            assertEquals(12, t.living("zombie2").getHealth(), 1e-9);
            assertEquals(12, t.living("Alex").getHealth(), 1e-9);
            assertEquals(List.of("rc", "hit", "hit"), chats(steve));
        }
    }

    @Test
    void theHitPlayersWeaponAnswersAndReflectsAShareToTheAttacker() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer alex = t.holding("Alex", "blade");
            // The first hit sets the reflection up, the second (3 damage) returns half of it.
            t.run("spawn ZOMBIE 0 0 2", "attack zombie1 Alex", "attack zombie1 Alex");
            assertEquals(18.5, t.living("zombie1").getHealth(), 1e-9);
            // Alex loses the full 3 on each hit (20 − 6 = 14), so the reflection sends damage back
            // without lessening what the holder takes. The zombie loses only the 1.5 returned from
            // the second hit.
            assertEquals(14, alex.getHealth(), 1e-9);
            assertEquals(List.of("hurt", "hurt"), chats(alex));
        }
    }

    @Test
    void killsAndDeathsRunTheKillersAndTheDeadPlayersAbilities() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer steve = t.holding("Steve", "blade");
            StandInPlayer alex = t.holding("Alex", "blade");
            t.run("spawn ZOMBIE 0 0 2");
            // Health 1 makes each single hit fatal, so each kill ability runs right after its
            // attack ability.
            t.living("zombie1").setHealth(1);
            alex.setHealth(1);
            t.run("attack Steve zombie1", "attack Steve Alex");
            assertEquals(List.of("hit", "kill", "hit", "kill"), chats(steve));
            // Alex's attacked ability still runs on the fatal hit, before the death ability.
            assertEquals(List.of("hurt", "death"), chats(alex));
        }
    }

    @Test
    void shotsAndThrowsAreTaggedAndTheTagDecidesHitAbilityAndBonus() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer steve = t.holding("Steve", "longbow");
            t.run("spawn ZOMBIE 0 0 4", "shoot Steve");
            // Switching weapons mid-flight changes nothing: the arrow (6) carries the bow's bonus 3.
            t.holding("Steve", "blade");
            t.run("tick 3");
            // The arrow takes the zombie from 20 to 11, that is 6 + 3. No blade message appears,
            // so the hit went by the arrow's tag and not by the item held at impact.
            assertEquals(11, t.living("zombie1").getHealth(), 1e-9);
            t.holding("Steve", "wand");
            t.run("throw Steve SNOWBALL", "tick 5");
            // The drop from 11 to 7 is the wand's bonus of 4 alone, so the snowball itself deals
            // no damage here.
            assertEquals(7, t.living("zombie1").getHealth(), 1e-9);
            // A plain bow's arrow is untagged: no bonus and no ability, even with a weapon in hand.
            t.run("item Steve BOW", "shoot Steve");
            t.holding("Steve", "blade");
            t.run("tick 3");
            // The plain arrow deals its 6 with no bonus (7 − 6 = 1) and adds no message.
            assertEquals(1, t.living("zombie1").getHealth(), 1e-9);
            // There is exactly one message per tagged shot and per tagged hit, and none from the
            // blade or the plain bow.
            assertEquals(List.of("loose", "impact", "throw", "splat"), chats(steve));
        }
    }

    @Test
    void theHoldTimerFiresTheHeldWeaponAndReloadRestartsIt() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, "combat: {hold-interval-ticks: 5}")) {
            StandInPlayer steve = t.holding("Steve", "charm");
            // The timer dispatches at tick 5; the player's own task runs on the next tick.
            t.run("tick 6");
            assertEquals(List.of("hold"), chats(steve));
            // The reload replaces the timer with one at the new interval instead of adding one.
            reload(t, "combat: {hold-interval-ticks: 10}");
            // A leftover 5-tick timer would have posted hold messages within these ten ticks. The
            // new timer only reaches its dispatch at tick ten, and its message lands one tick
            // later.
            t.run("tick 10");
            assertEquals(List.of("hold"), chats(steve));
            t.run("tick 1");
            assertEquals(List.of("hold", "hold"), chats(steve));
        }
    }

    @Test
    void anAnvilGivesNoResultWhileAWeaponIsAmongItsContents() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            t.holding("Steve", "blade");
            // A plain iron sword is added beside the held blade. With both in the anvil there is
            // no result, while the plain sword alone gives one.
            t.run("item Steve IRON_SWORD 1", "anvil Steve 1 0");
            assertEquals("anvil result: none", last(t));
            t.run("anvil Steve 1");
            assertTrue(last(t).startsWith("anvil result: IRON_SWORD x1"));
            reload(t, "protection: {block-grindstone: false}");
            t.run("anvil Steve 0 1");
            // Once block-grindstone is off, the anvil that includes the weapon gives a result
            // named 'blade'. That is the weapon's display name, which falls back to its id when no
            // name is set.
            assertTrue(last(t).startsWith("anvil result: IRON_SWORD x1 name='blade'"));
        }
    }
}

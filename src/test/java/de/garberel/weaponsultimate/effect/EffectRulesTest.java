/*
 * Covers the rules every effect entry shares, each through one weapon "w" built with
 * EffectFamiliesTest.start. Damage amounts that are powers of two identify, from each entity's
 * remaining health, which target specs reached it; timed message entries check delay, repeat,
 * period and chance against the tick clock. Invalid entries must be skipped with a warning while
 * loading, and an effect that throws while running must not stop the effects after it.
 */
package de.garberel.weaponsultimate.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

/** The rules all effect types share: target specs, entry options and the parsing of entries. */
class EffectRulesTest {

    @TempDir
    Path dir;

    @Test
    void targetSpecsPickTheirEntities() throws Exception {
        try (TestServer t = EffectFamiliesTest.start(dir, "STICK", """
                right-click:
                  effects:
                  - {type: damage, amount: 0.1, target: self}
                  - {type: damage, amount: 0.2}
                  - {type: damage, amount: 0.4, target: nearby, radius: 4}
                  - {type: damage, amount: 0.8, target: nearby, radius: 4, max-targets: 1}
                  - {type: damage, amount: 1.6, target: nearby, radius: 4, players-only: true}
                  - {type: damage, amount: 3.2, target: cone, radius: 8, angle: 30}
                  - {type: damage, amount: 6.4, target: look, radius: 1}
                attack:
                  effects:
                  - {type: damage, amount: 0.5, target: bogus}
                  - {type: damage, amount: 0.05, target: around-victim, radius: 4}
                  - {type: sound, sound: block.bell.use, target: around-victim, radius: 4}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // zombie1 is two blocks ahead, zombie2 three behind and zombie3 seven ahead; Alex
            // stands three to the side and Bob, in creative, one to the other side.
            t.run("spawn ZOMBIE 0 0 2", "spawn ZOMBIE 0 0 -3", "spawn ZOMBIE 0 0 7", "join Alex", "tp Alex 3 0 0",
                    "join Bob", "tp Bob -1 0 0", "gamemode Bob CREATIVE", "click Steve right", "attack Steve zombie1");
            // Only the self entry's 0.1 reaches Steve; around-victim leaves out both attacker and
            // victim.
            assertEquals(19.9, steve.getHealth(), 1e-9);
            // Looked at (a victim is missing), nearby, the closest nearby, the cone and the hit's 1 and 0.5.
            EffectFamiliesTest.health(t, 20 - 0.2 - 0.4 - 0.8 - 3.2 - 1.5, 19.6, 16.8);
            // Nearby, players only and around the victim; creative players are never targets.
            assertEquals(20 - 0.4 - 1.6 - 0.05, t.server.player("Alex").getHealth(), 1e-9);
            assertEquals(20, t.server.player("Bob").getHealth(), 1e-9);
            // Placed around the victim, the sound plays at the victim, not at Alex beside it.
            assertTrue(t.server.printed().contains("[sound] block.bell.use at world 0.00 0.00 2.00"));
        }
    }

    @Test
    void entriesWaitRepeatAndRollTheirChance() throws Exception {
        try (TestServer t = EffectFamiliesTest.start(dir, "STICK", """
                right-click:
                  effects:
                  - {type: message, text: d, delay: 5}
                  - {type: message, text: r, repeat: 3, period: 2}
                  - {type: message, text: x, chance: 0}
                  - {type: message, text: p, delay: 4, repeat: 2, period: 3}
                  - {type: message, text: now}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // The scheduler's pending count before the click is kept to prove every timed entry
            // finishes.
            int idle = t.server.getScheduler().pending();
            t.run("click Steve right");
            // Index 0 is a line Steve saw before the click, so the record starts with "now".
            StringBuilder runs = new StringBuilder(steve.seen().get(1));
            for (int tick = 1; tick <= 10; tick++) {
                int seen = steve.seen().size();
                t.run("tick 1");
                steve.seen().subList(seen, steve.seen().size()).forEach(line -> runs.append(' ').append(line));
            }
            // Timeline: r at ticks 2, 4 and 6 (a repeat waits one period first), p at 4 and 7, d
            // at 5; x with chance 0 never runs.
            assertEquals("chat: now chat: r chat: r chat: p chat: d chat: r chat: p", runs.toString());
            // No repeat or delayed task is left scheduled after ten ticks.
            assertEquals(idle, t.server.getScheduler().pending());
        }
    }

    @Test
    void unknownTypesAndUnresolvableNamesAreSkippedAndAFailingEffectAlone() throws Exception {
        try (TestServer t = EffectFamiliesTest.start(dir, "STICK", """
                right-click:
                  effects:
                  - {type: nope}
                  - {type: potion, effect: FOO}
                  - {type: potion-stack, effect: FOO}
                  - {type: curse, effects: [FOO]}
                  - {type: summon, mob: FOO}
                  - {type: launch-projectile, projectile: FOO}
                  - {type: volley, projectile: FOO}
                  - {type: summon, mob: PLAYER}
                  - {type: MESSAGE, text: ok}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // Each unknown type or unresolvable name is reported once at load, with the weapon,
            // type and ability named.
            for (String type : new String[]{"nope", "potion", "potion-stack", "curse", "summon", "launch-projectile",
                    "volley"}) {
                assertTrue(t.server.printed().contains("[WeaponsUltimate] WARNING: Weapon 'w': unknown or invalid effect '"
                        + type + "' in ability 'right-click', skipped."), type);
            }
            // A player cannot be spawned: that effect fails on its own and the next one still runs.
            t.run("click Steve right");
            assertTrue(t.server.printed().stream().anyMatch(l -> l.startsWith("[WeaponsUltimate] WARNING: Effect 'summon'"
                    + " of weapon 'w' failed" + System.lineSeparator() + "java.lang.IllegalArgumentException: Cannot spawn")));
            // The uppercase MESSAGE type loaded without a warning and still ran after the failing
            // summon.
            assertEquals("chat: ok", steve.seen().get(1));
            assertEquals(2, steve.seen().size());
        }
    }
}

/*
 * Checks the gates an ability must pass before it fires: world list, silence, weapon and ability
 * permissions, cooldown and chance. It also checks what follows a firing, namely durability cost
 * and the announcement. Clicks and attacks are driven as console lines, and the tests assert on
 * what each player was shown. Each test starts from the shared WEAPONS text plus a config.yml
 * text. reload rewrites config.yml and runs the reload command to switch modes mid-test. shown
 * keeps a per-player mark in a one-element array, so each assertion sees only the lines since the
 * previous one.
 */
package de.garberel.weaponsultimate.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.garberel.weaponsultimate.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

/** The rules every ability passes before it fires, seen through clicks and hits on the stand-in server. */
class AbilityExecutorTest {

    /**
     * free has one ability per trigger, mixing 60-second and 0.2-second cooldowns. locked needs
     * permissions and has a zero-chance ability. brittle and tough differ only in unbreakable,
     * each with a cost of 250, an iron sword's full durability.
     */
    private static final String WEAPONS = """
            weapons:
              free:
                material: STICK
                abilities:
                  right-click: {name: Zap, cooldown: 60, effects: [{type: message, text: zap}]}
                  left-click: {name: Blip, cooldown: 0.2, effects: [{type: message, text: blip}]}
                  sneak-right-click: {name: Hush, effects: [{type: silence, target: self}]}
                  attack: {name: Strike, cooldown: 60, effects: [{type: message, text: strike}]}
              locked:
                material: IRON_SWORD
                permission: wu.locked
                abilities:
                  right-click:
                    name: Wear
                    permission: wu.wear
                    durability-cost: 100
                    effects: [{type: message, text: wear}]
                  left-click: {name: Dud, chance: 0, cooldown: 60, effects: [{type: message, text: dud}]}
              brittle:
                material: IRON_SWORD
                abilities:
                  right-click: {durability-cost: 250, effects: [{type: message, text: snap}]}
              tough:
                material: IRON_SWORD
                unbreakable: true
                abilities:
                  right-click: {durability-cost: 250, effects: [{type: message, text: tough}]}
            """;

    /**
     * The chat prefix of the default messages, as sent with its colour codes.
     */
    private static final String PREFIX = "§5§lWU §8» §r";

    @TempDir
    Path folder;

    /**
     * Each call replaces the whole config.yml, so settings from the start config or an earlier
     * call apply only if written again.
     */
    private void reload(TestServer t, String config) throws Exception {
        Files.writeString(folder.resolve("plugins/WeaponsUltimate/config.yml"), config);
        t.run("weaponsultimate reload");
    }

    /** What the player was shown since the last call. */
    private static List<String> shown(StandInPlayer player, int[] seenBefore) {
        List<String> seen = player.seen();
        List<String> fresh = seen.subList(seenBefore[0], seen.size());
        seenBefore[0] = seen.size();
        return fresh;
    }

    /** What the player sees when an ability runs that sends a message. */
    private static List<String> ran(String ability, String text) {
        // By default the announcement goes to the action bar, and the effect's own text follows in
        // chat.
        return List.of("actionbar: §f§d" + ability + " §7activated!", "chat: " + text);
    }

    /** The lines without the remaining time, which depends on the clock. */
    private static List<String> cut(List<String> lines) {
        // Cuts a trailing seconds value with at most one decimal, such as 59.8s or 60s, so the
        // assertion does not depend on timing.
        return lines.stream().map(line -> line.replaceAll("\\d+(\\.\\d)?s$", "")).toList();
    }

    @Test
    void theWorldListBlocksOrAllowsAbilitiesByMode() throws Exception {
        // The blacklist names World with a capital W, yet Steve in world is blocked while Bob in
        // nether is not, so world names compare ignoring case. The whitelist after the reload
        // flips both players.
        try (TestServer t = TestServer.start(folder, WEAPONS, "worlds: {mode: blacklist, list: [World]}")) {
            StandInPlayer steve = t.holding("Steve", "free");
            // Bob joins in nether first, so holding finds him there instead of joining him to
            // world.
            t.server.join("Bob", false, "nether");
            StandInPlayer bob = t.holding("Bob", "free");
            int[] s = {0};
            int[] b = {0};
            t.run("click Steve left", "click Bob left");
            // A blocked world gives no feedback at all.
            assertEquals(List.of(), shown(steve, s));
            assertEquals(ran("Blip", "blip"), shown(bob, b));
            reload(t, "worlds: {mode: whitelist, list: [world]}");
            t.run("click Steve left", "click Bob left");
            assertEquals(ran("Blip", "blip"), shown(steve, s));
            assertEquals(List.of(), shown(bob, b));
        }
    }

    @Test
    void silenceBlocksEveryTriggerAndTellsOnlyOnClicks() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer steve = t.holding("Steve", "free");
            int[] mark = {0};
            // Sneaking during the right click selects Hush, the sneak-right-click ability, which
            // silences the caster.
            t.run("sneak Steve on", "click Steve right", "sneak Steve off");
            assertEquals(ran("Hush", PREFIX + "§cYou were silenced by §fSteve§c."), shown(steve, mark));
            // Both the attack and the click are blocked, but only the click reports it, so exactly
            // one line is expected.
            t.run("spawn ZOMBIE 0 0 2", "attack Steve zombie1", "click Steve right");
            assertEquals(List.of("chat: " + PREFIX + "§cYou are silenced and cannot use abilities."), shown(steve, mark));
        }
    }

    @Test
    void weaponAndAbilityPermissionsAreChecked() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer steve = t.holding("Steve", "locked");
            int[] mark = {0};
            // The ability's permission is reported before the weapon's, so Wear is named first and
            // locked only after wu.wear is granted.
            t.run("click Steve right");
            assertEquals(List.of("chat: " + PREFIX + "§cYou may not use §fWear§c."), shown(steve, mark));
            t.run("perm Steve wu.wear", "click Steve right");
            assertEquals(List.of("chat: " + PREFIX + "§cYou may not use §flocked§c."), shown(steve, mark));
            t.run("perm Steve wu.locked", "click Steve right");
            assertEquals(ran("Wear", "wear"), shown(steve, mark));
            // Without per-weapon permissions the weapon's node is not asked for.
            reload(t, "permissions: {per-weapon: false}");
            // Passing false revokes the node; the ability still runs because the weapon node is no
            // longer asked for.
            t.run("perm Steve wu.locked false", "click Steve right");
            assertEquals(ran("Wear", "wear"), shown(steve, mark));
        }
    }

    @Test
    void aCooldownBlocksAndReportsInTheConfiguredWayUntilItRunsOut() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            StandInPlayer steve = t.holding("Steve", "free");
            int[] mark = {0};
            // Fires Zap, Blip and Strike once each to start their cooldowns; the following shown
            // call only moves the mark past those lines.
            t.run("click Steve right", "click Steve left", "spawn ZOMBIE 0 0 2", "attack Steve zombie1");
            shown(steve, mark);
            // Hits on cooldown stay quiet by default; clicks report in the action bar.
            t.run("attack Steve zombie1", "click Steve right");
            assertEquals(List.of("actionbar: §f§fZap §7is ready in §c"), cut(shown(steve, mark)));
            // CHAT sends the text with the prefix, and cooldown-only-on-click false lets the
            // attack report too.
            reload(t, "feedback: {cooldown: CHAT, cooldown-only-on-click: false}");
            t.run("attack Steve zombie1");
            assertEquals(List.of("chat: " + PREFIX + "§fStrike §7is ready in §c"), cut(shown(steve, mark)));
            reload(t, "feedback: {cooldown: TITLE}");
            t.run("click Steve right");
            // The part before the slash is an empty title; the cooldown text is the subtitle.
            assertEquals(List.of("title:  / §fZap §7is ready in §c"), cut(shown(steve, mark)));
            reload(t, "feedback: {cooldown: NONE}");
            t.run("click Steve right");
            assertEquals(List.of(), shown(steve, mark));
            // This wait outlasts Blip's 0.2 second cooldown but not Zap's 60, so the left click
            // fires again.
            Thread.sleep(250);
            t.run("click Steve left");
            assertEquals(ran("Blip", "blip"), shown(steve, mark));
        }
    }

    @Test
    void aFailedChanceNeitherRunsNorStartsTheCooldown() throws Exception {
        // With per-weapon permissions off, locked's own node is not needed, so only ability rules
        // apply.
        try (TestServer t = TestServer.start(folder, WEAPONS, "permissions: {per-weapon: false}")) {
            StandInPlayer steve = t.holding("Steve", "locked");
            // Dud's chance is 0, so it never runs. If a failed roll started its 60 second
            // cooldown, the second click would report it, and the empty output shows neither
            // happened.
            t.run("click Steve left", "click Steve left");
            assertEquals(List.of(), steve.seen());
        }
    }

    @Test
    void theDurabilityCostWearsTheItemAndBreaksItAtTheMaximum() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, "permissions: {per-weapon: false}")) {
            StandInPlayer steve = t.holding("Steve", "locked");
            // Wear costs 100, so the iron sword ends with damage 100.
            t.run("perm Steve wu.wear", "click Steve right");
            assertEquals(100, ((Damageable) steve.getInventory().getItemInMainHand().getItemMeta()).getDamage());
            // holding replaces the main-hand item with a fresh one of the named weapon.
            t.holding("Steve", "tough");
            t.run("click Steve right");
            // The unbreakable item takes no damage from the cost.
            assertEquals(0, ((Damageable) steve.getInventory().getItemInMainHand().getItemMeta()).getDamage());
            t.holding("Steve", "brittle");
            t.run("click Steve right");
            // A cost of 250 reaches the iron sword's maximum, so the item breaks and slot 0 is
            // empty.
            assertNull(steve.getInventory().getItem(0));
            // Each ability's effect still ran, brittle's included, so breaking the item does not
            // stop the ability.
            assertEquals(List.of("wear", "tough", "snap"), steve.seen().stream()
                    .filter(line -> line.startsWith("chat: ")).map(line -> line.substring(6)).toList());
        }
    }

    @Test
    void theAnnouncementFollowsItsFeedbackModeOrIsOff() throws Exception {
        // CHAT moves the announcement from the action bar into chat, with the prefix.
        try (TestServer t = TestServer.start(folder, WEAPONS, "feedback: {ability: CHAT}")) {
            StandInPlayer steve = t.holding("Steve", "free");
            int[] mark = {0};
            t.run("click Steve right");
            assertEquals(List.of("chat: " + PREFIX + "§dZap §7activated!", "chat: zap"), shown(steve, mark));
            // With announcements off only the effect's text appears. Because the config is
            // replaced, CHAT no longer applies either.
            reload(t, "feedback: {announce-abilities: false}");
            t.run("click Steve left");
            assertEquals(List.of("chat: blip"), shown(steve, mark));
        }
    }
}

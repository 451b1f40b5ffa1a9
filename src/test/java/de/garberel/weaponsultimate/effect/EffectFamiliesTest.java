/*
 * Runs every family of weapon effects (combat, movement, status, area, projectile, visual and
 * utility) through one weapon "w" on a scripted test server. Each test writes a weapons.yml with
 * abilities bound to triggers, drives players and mobs with text commands such as spawn, attack,
 * click and tick, and then checks health, velocity, location, potion effects, printed server lines
 * and seen messages. The static helpers start, v, at, effects and health are also used by
 * EffectRulesTest.
 */
package de.garberel.weaponsultimate.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;

import java.io.IOException;
import java.nio.file.Path;

import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInLiving;
import standin.StandInPlayer;

/** Each effect family fired through a weapon ability on the stand-in server. */
class EffectFamiliesTest {

    @TempDir
    Path dir;

    /** A server whose one weapon "w" has the given material and abilities. */
    static TestServer start(Path dir, String material, String abilities) throws IOException {
        // indent(6) moves the caller's column-0 ability block two spaces under "abilities:", which
        // sits at depth 4, so each trigger becomes its child.
        return TestServer.start(dir, "weapons:\n  w:\n    material: " + material + "\n    abilities:\n"
                + abilities.indent(6), null);
    }

    static String v(Entity e) {
        // Vectors print with two decimals, and a negative zero prints as -0.00; folding it to 0.00
        // lets expected strings ignore the sign of zero.
        return e.getVelocity().toString().replace("-0.00", "0.00");
    }

    static String at(Entity e) {
        return e.getLocation().toString().replace("-0.00", "0.00");
    }

    static String effects(StandInLiving e) {
        // Renders effects as "TYPE amplifier" in the entity's order, e.g. "[LEVITATION 1]".
        return e.getActivePotionEffects().stream().map(p -> p.getType() + " " + p.getAmplifier()).toList().toString();
    }

    /**
     * Spawned zombies are named zombie1, zombie2 and so on in spawn order, so expected[i] is
     * checked against zombie i+1.
     */
    static void health(TestServer t, double... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], t.living("zombie" + (i + 1)).getHealth(), 1e-9, "zombie" + (i + 1));
        }
    }

    @Test
    void combat() throws Exception {
        try (TestServer t = start(dir, "IRON_SWORD", """
                attack:
                  effects:
                  - {type: damage, amount: 2, scale-with-hit: 0.5}
                  - {type: true-damage, amount: 1}
                  - {type: damage-multiplier, factor: 2, cap: 8}
                  - {type: damage-bonus, amount: 1, per-missing-heart: 1}
                  - {type: lifesteal, percent: 0.5, max: 3}
                  - {type: ignite, ticks: 50}
                  - {type: freeze, ticks: 30}
                  - {type: bleed, damage: 0.5, times: 2, period: 5}
                right-click:
                  effects:
                  - {type: heal, amount: 1, percent: 0.1}
                  - {type: absorption, hearts: 4}
                  - {type: reflect, percent: 0.5}
                  - {type: disarm, target: nearby}
                  - {type: armor-break, amount: 10, target: nearby}
                  - {type: execute, below-percent: 0.3, target: nearby}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // Six points below 20 is three missing hearts, which the damage-bonus entry turns into
            // +3.
            steve.setHealth(14);
            t.run("spawn ZOMBIE 0 0 2", "attack Steve zombie1");
            StandInLiving zombie = t.living("zombie1");
            // 5 (2 + half of the 6 hit) + 1 true, then the hit itself: 6 x 2 capped at 8, + 1 + 3 missing hearts.
            assertEquals(2, zombie.getHealth(), 1e-9);
            // Lifesteal raised Steve from 14 by 3, the max the entry allows.
            assertEquals(17, steve.getHealth(), 1e-9);
            assertEquals(50, zombie.getFireTicks());
            assertEquals(30, zombie.getFreezeTicks());
            // Bleed deals 0.5 twice, five ticks apart, so after 20 ticks the zombie has gone from
            // 2 to 1.
            t.run("tick 20");
            assertEquals(1, zombie.getHealth(), 1e-9);

            // Alex stands two blocks behind Steve, holds a sword and wears a chestplate in slot
            // 38, so the nearby right-click effects reach him before he punches Steve.
            t.run("join Alex", "tp Alex 0 0 -2", "item Alex IRON_SWORD", "item Alex IRON_CHESTPLATE 38",
                    "click Steve right", "attack Alex Steve");
            StandInPlayer alex = t.server.player("Alex");
            // The zombie, at 1 of 20 health, is below execute's 30 percent and dies.
            assertTrue(zombie.isDead());
            assertEquals("AIR", alex.getInventory().getItemInMainHand().getType().name());
            // Disarm drops Alex's sword at his own position.
            assertTrue(t.server.printed().contains("[drop] item1: IRON_SWORD x1 at world 0.00 0.00 -2.00"));
            // Armor-break wore the chestplate by its amount of 10.
            assertTrue(alex.getInventory().getItem(38).toString().contains("damage=10"));
            // Healed to full, the fist's 1 taken from the absorption, half of it sent back.
            assertEquals(20, steve.getHealth(), 1e-9);
            assertEquals(3, steve.getAbsorptionAmount(), 1e-9);
            assertEquals(19.5, alex.getHealth(), 1e-9);
        }
    }

    @Test
    void movement() throws Exception {
        try (TestServer t = start(dir, "STICK", """
                attack:
                  effects:
                  - {type: throw-target, forward: 1, up: 0.5}
                  - {type: launch, power: 0.8}
                  - {type: levitate, duration: 20}
                  - {type: slow-fall}
                  - {type: root, target: around-victim, radius: 2.5}
                  - {type: pull, target: nearby, players-only: true}
                  - {type: teleport-behind, offset: 1}
                right-click:
                  effects:
                  - {type: knockback, power: 1, lift: 0.3}
                  - {type: stop, target: nearby, players-only: true}
                  - {type: swap}
                  - {type: dash, power: 1.4, lift: 0.25}
                  - {type: blink, distance: 2}
                left-click:
                  effects:
                  - {type: grapple, power: 1}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // zombie1 is at z 2 in front of Steve, zombie2 at z 4, and Alex is three blocks to the
            // side.
            t.run("spawn ZOMBIE 0 0 2", "spawn ZOMBIE 0 0 4", "join Alex", "tp Alex 3 0 0", "attack Steve zombie1");
            StandInLiving zombie = t.living("zombie1");
            StandInPlayer alex = t.server.player("Alex");
            assertEquals("0.00,0.80,1.00", v(zombie));
            assertEquals("[LEVITATION 1]", effects(zombie));
            assertEquals("[SLOW_FALLING 0]", effects(steve));
            // zombie2, two blocks from the victim, is within the root radius of 2.5; the victim
            // itself shows only levitation.
            assertEquals("[SLOWNESS 6, JUMP_BOOST 128]", effects(t.living("zombie2")));
            // Pull sends Alex, a player within range, back toward Steve along x, with a small
            // lift.
            assertEquals("-1.00,0.20,0.00", v(alex));
            assertEquals("world 0.00 0.00 1.00", at(steve));

            // Swap trades places between Steve at z 1 and zombie1 at z 2, and blink then carries
            // Steve 2 further to z 4, while stop zeroes Alex's velocity.
            t.run("click Steve right");
            assertEquals("0.00,0.30,1.00", v(zombie));
            assertEquals("0.00,0.00,0.00", v(alex));
            assertEquals("world 0.00 0.00 1.00", at(zombie));
            assertEquals("world 0.00 0.00 4.00", at(steve));
            assertEquals("0.00,0.25,1.40", v(steve));

            // Aimed at a block 5 ahead and 1 up: (0, 1, 5) normalised, plus 0.35 lift.
            t.run("setblock 0 1 9 STONE", "click Steve left");
            // 5 over the square root of 26 is 0.98, and 1 over it is 0.196, which plus 0.35 gives
            // 0.55.
            assertEquals("0.00,0.55,0.98", v(steve));
        }
    }

    @Test
    void status() throws Exception {
        try (TestServer t = start(dir, "IRON_SWORD", """
                attack:
                  effects:
                  - {type: potion, effect: POISON, amplifier: 1}
                  - {type: potion-stack, effect: WEAKNESS, max-amplifier: 1}
                  - {type: curse, effects: [WITHER], amplifier: 2}
                  - {type: mark, multiplier: 2}
                  - {type: silence}
                right-click:
                  effects:
                  - {type: potion, effect: SPEED, target: self}
                  - {type: clear-potion}
                  - {type: feed, amount: 4, saturation: 2}
                  - {type: extinguish}
                left-click:
                  effects:
                  - {type: clear-potion, effects: [SPEED]}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            StandInPlayer alex = t.holding("Alex", "w");
            // Alex is attacked twice, so potion-stack grows weakness to its max amplifier of 1,
            // and the mark from the first hit doubles the second.
            t.run("tp Alex 0 0 2", "attack Steve Alex", "attack Steve Alex", "click Alex right");
            // 6, then 12 on the mark.
            assertEquals(2, alex.getHealth(), 1e-9);
            assertEquals("[POISON 1, WEAKNESS 1, WITHER 2]", effects(alex));
            // Because Alex is silenced, his right-click applies nothing: his effects below hold no
            // SPEED.
            assertTrue(alex.seen().contains("chat: §5§lWU §8» §r§cYou were silenced by §fSteve§c."));
            assertTrue(alex.seen().contains("chat: §5§lWU §8» §r§cYou are silenced and cannot use abilities."));

            steve.addPotionEffect(new org.bukkit.potion.PotionEffect(org.bukkit.potion.PotionEffectType.POISON, 99, 0));
            steve.setFireTicks(60);
            steve.setFreezeTicks(60);
            steve.setFoodLevel(10);
            // Clear-potion without a list removed the poison yet kept the SPEED applied just
            // before it; feed added 4 food and extinguish zeroed fire and freeze.
            t.run("click Steve right");
            assertEquals("[SPEED 0]", effects(steve));
            assertEquals(14, steve.getFoodLevel());
            assertEquals(7, steve.getSaturation(), 1e-6);
            assertEquals(0, steve.getFireTicks() + steve.getFreezeTicks());
            // A clear-potion naming SPEED removes exactly that effect.
            t.run("click Steve left");
            assertEquals("[]", effects(steve));
        }
    }

    @Test
    void area() throws Exception {
        try (TestServer t = start(dir, "STICK", """
                right-click:
                  effects:
                  - {type: aoe-damage, radius: 5, damage: 6}
                  - {type: shockwave, radius: 6, damage: 1, power: 1, lift: 0.5}
                  - {type: smoke-screen, radius: 5, duration: 40}
                  - {type: chain-lightning, jumps: 3, damage: 4, falloff: 0.5, target: nearby, radius: 3}
                attack:
                  effects:
                  - {type: explosion, damage: 3, radius: 4}
                  - {type: meteor, height: 10, fall-ticks: 5, radius: 1, damage: 2}
                  - {type: black-hole, radius: 8, pull: 0.5, damage: 1, duration: 10, period: 10}
                sneak-right-click:
                  effects:
                  - {type: nova, radius: 5, damage: 2, steps: 2, period: 2}
                  - {type: barrier, radius: 3, damage: 1, duration: 4, period: 2, push: 1}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // The zombies stand at 2, 4 and 8 blocks ahead, so only the chain lightning reaches
            // zombie3.
            t.run("spawn ZOMBIE 0 0 2", "spawn ZOMBIE 0 0 4", "spawn ZOMBIE 0 0 8", "click Steve right");
            // Falloff 6 x 0.6 and 6 x 0.2, the shockwave's 1, the chain's 4, 2 and 1.
            health(t, 11.4, 15.8, 19);
            assertEquals("0.00,0.50,1.00", v(t.living("zombie2")));
            assertEquals("[BLINDNESS 0]", effects(t.living("zombie1")));
            // One lightning line is printed for each of the chain's three jumps.
            assertEquals(3, t.server.printed().stream().filter(l -> l.startsWith("[lightning] effect")).count());
            assertTrue(t.server.printed().contains("[particles] {CLOUD=100, ELECTRIC_SPARK=22}"));
            t.run("tick 20");
            assertTrue(t.server.printed().contains("[particles] {LARGE_SMOKE=300}"));

            // The blast and the melee 1 at once; at tick 6 the meteor, at tick 10 the black hole's pulse.
            t.run("attack Steve zombie1");
            assertTrue(t.server.printed().contains("[explosion] power 0.0 at world 0.00 0.00 2.00"));
            // zombie2, two blocks from the victim, is inside the blast radius of 4 and loses 3;
            // zombie3, six away, is not.
            health(t, 7.4, 12.8, 19);
            t.run("tick 10");
            assertTrue(t.server.printed().contains("[explosion] power 0.0 fire at world 0.00 0.00 2.00"));
            // Meteor's 2 and the pulse's 1 bring zombie1 from 7.4 to 4.4; the pulse's radius of 8
            // also takes 1 from zombie2 and zombie3.
            health(t, 4.4, 11.8, 18);
            assertEquals(75, t.living("zombie1").getFireTicks()); // the meteor's fire of 80, burning since tick 6
            assertEquals("0.00,0.72,0.55", v(t.living("zombie2"))); // shockwave push + pull toward 0 1 2

            // Nova rings of 2.5 and 5 hit each once; the barrier pulses twice on zombie1 and pushes it out.
            steve.setSneaking(true);
            t.run("click Steve right", "tick 10");
            // zombie1: 4.4 - 2 - 2 = 0.4; zombie2: 11.8 - 2 = 9.8; zombie3 at 8 is beyond the
            // nova's 5.
            health(t, 0.4, 9.8, 18);
            assertEquals("0.00,0.25,1.00", v(t.living("zombie1")));
        }
    }

    @Test
    void projectile() throws Exception {
        try (TestServer t = start(dir, "BOW", """
                right-click:
                  effects:
                  - {type: launch-projectile, projectile: SNOWBALL, count: 2, speed: 1.5, fire-ticks: 20, gravity: false}
                  - {type: volley, count: 3, speed: 2, angle: 90, damage: 3}
                shoot:
                  effects:
                  - {type: split-projectile, count: 2, spread: 0, damage: 1}
                  - {type: projectile-trail, particle: END_ROD, amount: 2, duration: 3}
                  - {type: homing, duration: 5, strength: 0.5}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // One tick passes before the checks, so the snowballs' fire ticks have dropped from 20
            // to 19.
            t.run("click Steve right", "tick 1");
            for (String name : new String[]{"snowball1", "snowball2"}) {
                Projectile snowball = (Projectile) t.server.entity(name);
                assertEquals("0.00,0.00,1.48", v(snowball));
                assertEquals(19, snowball.getFireTicks());
                assertEquals(steve, snowball.getShooter());
                assertTrue(snowball.hasMetadata("weaponsultimate-weapon"));
            }
            // The volley fans three arrows over 90 degrees, so the outer ones leave 45 degrees to
            // each side; after one tick the middle reads 1.98 of its speed 2 and all have fallen
            // by 0.05.
            assertEquals("1.40,-0.05,1.40 0.00,-0.05,1.98 -1.40,-0.05,1.40", v(t.server.entity("arrow1")) + " "
                    + v(t.server.entity("arrow2")) + " " + v(t.server.entity("arrow3")));
            AbstractArrow arrow = (AbstractArrow) t.server.entity("arrow2");
            assertEquals(3, arrow.getDamage(), 1e-9);
            // Volley arrows carry the set damage and cannot be picked up in survival.
            assertEquals(AbstractArrow.PickupStatus.CREATIVE_ONLY, arrow.getPickupStatus());

            // The shot is arrow4; its two splits fly as it does. It turns toward the zombie on the right.
            t.run("spawn ZOMBIE 3 0 10", "shoot Steve");
            // Split-projectile with spread 0 copies the shot's velocity of 3 onto both splits and
            // gives them its own damage of 1.
            assertEquals("0.00,0.00,3.00 0.00,0.00,3.00", v(t.server.entity("arrow5")) + " " + v(t.server.entity("arrow6")));
            assertEquals(1, ((AbstractArrow) t.server.entity("arrow6")).getDamage(), 1e-9);
            t.run("tick 4");
            // The trail's 2 END_ROD particles over its 3 ticks give 6.
            assertTrue(t.server.printed().contains("[particles] {CRIT=4, END_ROD=6}"));
            // Homing has bent the shot's x velocity toward the zombie at x 3.
            assertTrue(t.server.entity("arrow4").getVelocity().getX() > 0.2);
        }
    }

    @Test
    void visual() throws Exception {
        try (TestServer t = TestServer.start(dir, """
                weapons:
                  w:
                    name: "&bWand"
                    material: STICK
                    abilities:
                      right-click:
                        effects:
                        - {type: particle, particle: FLAME, amount: 7}
                        - {type: particle-circle, points: 8}
                        - {type: particle-sphere, points: 9, color: "#FF0000"}
                        - {type: particle-dome, particle: CLOUD, points: 10}
                        - {type: particle-helix, points: 11}
                        - {type: particle-line, step: 0.5, target: nearby}
                        - {type: sound, sound: ENTITY.BLAZE.SHOOT, target: victim}
                      left-click:
                        effects:
                        - {type: message, text: "&aHi %target% from %player%", target: nearby}
                        - {type: actionbar, text: "&eBar %player%"}
                        - {type: title, title: "&cT %target%", subtitle: S, target: nearby}
                        - {type: broadcast, text: "&6%player% used %weapon%", radius: 10}
                        - {type: broadcast, text: "global %player%"}
                """, null)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // Alex stands two blocks ahead and Bob 20 away, beyond the broadcast radius of 10, so
            // Bob sees only the global broadcast.
            t.run("join Alex", "tp Alex 0 0 2", "join Bob", "tp Bob 0 0 20", "click Steve right", "click Steve left");
            // Each particle entry shows up by count: the line from Steve to Alex, two blocks at
            // step 0.5, gives CRIT=4, and the colored sphere prints as DUST.
            assertTrue(t.server.printed().contains(
                    "[particles] {CLOUD=10, CRIT=4, DUST=9, END_ROD=8, FLAME=7, SOUL_FIRE_FLAME=11}"));
            // With no victim, the sound's victim target resolves to Alex, the entity looked at.
            assertTrue(t.server.printed().contains("[sound] entity.blaze.shoot at world 0.00 0.00 2.00"));
            assertEquals("[chat: §aHi Alex from Steve, title: §cT Alex / S, chat: §6Steve used Wand, chat: global Steve]",
                    t.server.player("Alex").seen().toString());
            assertEquals("[chat: global Steve]", t.server.player("Bob").seen().toString());
            assertTrue(steve.seen().containsAll(java.util.List.of("actionbar: §f§eBar Steve", "chat: §6Steve used Wand")));
            assertEquals(5, steve.seen().size()); // and the two announcements
        }
    }

    @Test
    void utility() throws Exception {
        try (TestServer t = start(dir, "STICK", """
                right-click:
                  cooldown: 10
                  effects:
                  - {type: console-command, commands: ["spawn COW 0 0 5", "perm %target% x.y"]}
                  - {type: player-command, command: "wu list"}
                  - {type: item-cooldown, ticks: 30}
                  - {type: item-cooldown, material: BOW, ticks: 20}
                  - {type: summon, count: 2, duration: 5, health: 5, name: "&d%player%'s pup"}
                left-click:
                  effects:
                  - {type: cooldown-reduce, seconds: 20}
                  - {type: lightning, target: self}
                  - {type: lightning, real: true, target: look, radius: 8}
                attack:
                  effects:
                  - {type: summon, duration: 0}
                  - {type: delayed-chain, times: 2, period: 3, damage: 1}
                projectile-hit:
                  effects:
                  - {type: teleport-to-projectile, height: 0.5}
                sneak-right-click:
                  effects:
                  - {type: teleport-to-target, offset: 1.5}
                """)) {
            StandInPlayer steve = t.holding("Steve", "w");
            // One tick passes, so the item cooldowns of 30 and 20 read 29 and 19.
            t.run("click Steve right", "tick 1");
            // With no victim, %target% in the console command resolved to Steve, who got the
            // permission.
            assertTrue(steve.hasPermission("x.y"));
            assertTrue(steve.seen().contains("chat: §5§lWU §8» §r§7Weapons (§f1§7):"));
            assertEquals("{STICK=29, BOW=19}", steve.cooldowns().toString());
            StandInLiving wolf = t.living("wolf2");
            assertEquals(5, wolf.getHealth(), 1e-9);
            assertEquals("§dSteve's pup", wolf.getCustomName());
            // The pups summoned with duration 5 die once five ticks have passed in all.
            t.run("tick 4");
            assertTrue(wolf.isDead());

            // The first right-click is still on its cooldown of 10; cooldown-reduce on the
            // left-click clears it, so the next right-click runs.
            t.run("click Steve right", "click Steve left", "click Steve right", "tick 5");
            assertTrue(t.server.printed().contains("[lightning] effect at world 0.00 0.00 0.00"));
            assertEquals(5, t.living("cow1").getHealth(), 1e-9);
            assertEquals(20, steve.getHealth(), 1e-9);
            // The first cooldown was cut short: the second right-click summoned two more.
            assertTrue(t.server.printed().contains("[spawn] wolf4 at world 0.00 0.00 0.00"));

            // The summon targets the victim; the chain pulses twice on all within 3 blocks.
            t.run("spawn ZOMBIE 0 0 2", "attack Steve zombie1", "tick 6");
            StandInLiving zombie = t.living("zombie1");
            assertEquals(zombie, ((org.bukkit.entity.Mob) t.living("wolf5")).getTarget());
            assertEquals(17, zombie.getHealth(), 1e-9);
            assertEquals(6, t.living("wolf5").getHealth(), 1e-9);

            t.run("sneak Steve on", "click Steve right");
            // Teleport-to-target puts Steve 1.5 past the zombie at z 2, turned back toward it.
            assertEquals("world 0.00 0.00 3.50", at(steve));
            assertEquals(180, steve.getLocation().getYaw(), 1e-3);

            t.run("sneak Steve off", "tp Steve 0 0 0 0 0", "throw Steve SNOWBALL");
            Entity snowball = t.server.entity("snowball1");
            t.run("tick 2");
            // Two ticks after the throw, Steve stands half a block above where the snowball came
            // to rest.
            assertEquals(snowball.getLocation().add(0, 0.5, 0).toString(), steve.getLocation().toString());
        }
    }
}

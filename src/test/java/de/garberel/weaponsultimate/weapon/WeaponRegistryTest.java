/*
 * Loads a weapons.yml with one rich weapon, one weapon with a bad material and one minimal weapon.
 * It then checks every parsed field, the defaults for unset fields and the exact warnings. Each
 * mistake costs only the entry it sits in: a bad enchantment or effect is dropped from its weapon,
 * and a bad trigger from its abilities. A bad material drops the whole weapon. A second test shows
 * that a weapons key holding a plain value yields an empty registry while the plugin stays
 * enabled.
 */
package de.garberel.weaponsultimate.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;
import de.garberel.weaponsultimate.effect.EffectEntry;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WeaponRegistryTest {

    @TempDir
    Path folder;

    private static final String WEAPONS = """
            weapons:
              blade:
                name: "&6Blade"
                material: iron_sword
                lore: ["&7Sharp"]
                enchantments: {sharpness: 2, nonsense: 1}
                unbreakable: true
                hide-attributes: true
                custom-model-data: 7
                damage-bonus: 1.5
                permission: wu.blade
                recipe: {shape: ["I", "S"], ingredients: {I: IRON_INGOT, S: STICK}}
                abilities:
                  Right_Click:
                    name: Zap
                    description: [One]
                    cooldown: 2.5
                    chance: 0.5
                    permission: wu.zap
                    cancel-event: true
                    durability-cost: 3
                    effects:
                      - {type: message, text: hi}
                      - {type: nonsense}
                      - {type: heal, amount: 2}
                  sideways: {name: X}
                  kill: {effects: [{type: feed}]}
              broken: {material: NOT_A_THING}
              stick: {material: STICK, show-in-gui: false}
            """;

    @Test
    void goodWeaponsLoadWithTheirAbilitiesAndEffectsInOrderAndEachMistakeIsWarnedAndSkipped() throws Exception {
        try (TestServer t = TestServer.start(folder, WEAPONS, null)) {
            WeaponRegistry weapons = t.plugin.weapons();
            assertEquals(List.of("blade", "stick"), weapons.all().stream().map(Weapon::id).toList());
            assertNull(weapons.byId("broken"));
            assertNull(weapons.byId(null));

            Weapon blade = weapons.byId("blade");
            assertEquals("&6Blade", blade.displayName());
            // The material was written in lower case, so material names are matched without regard
            // to case.
            assertEquals(Material.IRON_SWORD, blade.material());
            assertEquals(List.of("&7Sharp"), blade.lore());
            assertEquals(Map.of(Enchantment.SHARPNESS, 2), blade.enchantments());
            assertTrue(blade.unbreakable() && blade.hideAttributes() && blade.showInGui());
            assertEquals(7, blade.customModelData());
            assertEquals(1.5, blade.damageBonus());
            assertEquals("wu.blade", blade.permission());
            assertEquals(List.of("I", "S"), blade.recipe().getStringList("shape"));
            // KILL comes before RIGHT_CLICK although the file lists right-click first, so
            // abilities are not kept in file order. Right_Click, with its underscore and mixed
            // case, still maps to RIGHT_CLICK.
            assertEquals(List.of(Trigger.KILL, Trigger.RIGHT_CLICK), List.copyOf(blade.abilities().keySet()));

            Ability zap = blade.ability(Trigger.RIGHT_CLICK);
            assertEquals(List.of("Zap", List.of("One"), 2.5, 0.5, "wu.zap", true, 3), List.of(zap.name(),
                    zap.description(), zap.cooldownSeconds(), zap.chance(), zap.permission(), zap.cancelEvent(),
                    zap.durabilityCost()));
            // The unknown effect between the two is dropped, and the others keep their order.
            assertEquals(List.of("message", "heal"), zap.effects().stream().map(EffectEntry::type).toList());
            Ability kill = blade.ability(Trigger.KILL);
            // An ability with only effects gets defaults: its trigger's key as name, no cooldown,
            // chance 1, no cancelling and no durability cost.
            assertEquals(List.of("kill", 0.0, 1.0, false, 0), List.of(kill.name(), kill.cooldownSeconds(),
                    kill.chance(), kill.cancelEvent(), kill.durabilityCost()));
            assertEquals("feed", kill.effects().get(0).type());

            Weapon stick = weapons.byId("stick");
            assertFalse(stick.showInGui() || stick.unbreakable());
            // With no name set, the display name is the id. The unset damage bonus is 0.
            assertEquals(List.of("stick", 0.0), List.of(stick.displayName(), stick.damageBonus()));
            assertNull(stick.customModelData());
            assertNull(stick.permission());

            // Exactly four warnings appear, so the valid settings produce none. The effect warning
            // names the trigger in its lower-case hyphen form, right-click, rather than as
            // written.
            assertEquals(List.of(
                    "[WeaponsUltimate] WARNING: Weapon 'blade': unknown enchantment 'nonsense', skipped.",
                    "[WeaponsUltimate] WARNING: Weapon 'blade': unknown or invalid effect 'nonsense' in ability"
                            + " 'right-click', skipped.",
                    "[WeaponsUltimate] WARNING: Weapon 'blade': unknown trigger or no settings for ability"
                            + " 'sideways', skipped.",
                    "[WeaponsUltimate] WARNING: Weapon 'broken': unknown or missing material 'NOT_A_THING',"
                            + " skipped."),
                    t.server.printed().stream().filter(line -> line.contains("WARNING")).toList());
        }
    }

    @Test
    void aWeaponsKeyThatHoldsNoSectionLoadsNoWeapons() throws Exception {
        // Here weapons holds the plain value none, not a section.
        try (TestServer t = TestServer.start(folder, "weapons: none\n", null)) {
            assertTrue(t.plugin.isEnabled() && t.plugin.weapons().all().isEmpty());
        }
    }
}

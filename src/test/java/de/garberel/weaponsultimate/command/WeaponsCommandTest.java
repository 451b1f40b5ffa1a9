/*
 * Checks the weaponsultimate command from the console and from a player: usage answers, listing
 * and giving the default weapons, reloading new files, the admin permission, tab completion, and
 * the arsenal GUI's paging, hand-outs and locks. console collects the text sent to the console
 * sender, and id reads the weapon id of an inventory item. Each test uses the plugin's default
 * weapons.yml unless it passes its own text.
 */
package de.garberel.weaponsultimate.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class WeaponsCommandTest {

    /**
     * The chat prefix as a player sees it, with colour codes.
     */
    private static final String PREFIX = "chat: §5§lWU §8» §r";

    @TempDir
    Path folder;

    private static List<String> console(TestServer t) {
        // Keeps only lines sent to the console sender and drops their ten-character "[Console] "
        // tag; these lines carry no colour codes.
        return t.server.printed().stream().filter(line -> line.startsWith("[Console] ")).map(l -> l.substring(10))
                .toList();
    }

    private static String id(TestServer t, Inventory inventory, int slot) {
        return t.plugin.items().idOf(inventory.getItem(slot));
    }

    @Test
    void theConsoleListsGivesOpensNothingAndAnswersMistakesWithUsage() throws Exception {
        try (TestServer t = TestServer.start(folder, null, null)) {
            StandInPlayer steve = t.server.join("Steve", false, "world");
            // In order: no subcommand, an unknown one under the wu alias, give with too few
            // arguments, an offline player and an unknown weapon. Then come a valid give and a gui
            // request from the console.
            t.run("weaponsultimate", "wu nope", "weaponsultimate list", "weaponsultimate give Steve",
                    "weaponsultimate give Bob flame_blade", "weaponsultimate give Steve nope",
                    "weaponsultimate give Steve storm_bow", "weaponsultimate gui");
            // The usage echoes the label as typed, so the wu line differs from the others.
            String usage = "WU » Usage: /%s <reload|give <player> <weapon>|list|gui>";
            assertEquals(List.of(usage.formatted("weaponsultimate"), usage.formatted("wu"), "WU » Weapons (4):",
                    "- flame_blade | Flame Blade", "- storm_bow | Storm Bow", "- tide_trident | Tide Trident",
                    "- ember_staff | Ember Staff", usage.formatted("weaponsultimate"),
                    "WU » Player Bob is not online.", "WU » There is no weapon nope.",
                    "WU » Gave Storm Bow to Steve.", "WU » Only players can open the arsenal."), console(t));
            // The bow went to Steve's first slot, and Steve got the received message.
            assertEquals("storm_bow", id(t, steve.getInventory(), 0));
            assertEquals(List.of(PREFIX + "§7You received §fStorm Bow§7."), steve.seen());
        }
    }

    @Test
    void reloadReplacesTheWeaponsAndLevelsAndReportsTheCount() throws Exception {
        try (TestServer t = TestServer.start(folder, null, null)) {
            Path data = folder.resolve("plugins/WeaponsUltimate");
            // These are written after start, so only the reload picks them up.
            Files.writeString(data.resolve("weapons.yml"), "weapons:\n  club: {material: STICK}\n");
            Files.writeString(data.resolve("config.yml"), "levels:\n  xp-per-hit: 5\n");
            t.run("weaponsultimate reload");
            // The count is the single weapon of the new file; the four default weapons are gone.
            assertEquals(List.of("WU » Reloaded, 1 weapons loaded."), console(t));
            assertNull(t.plugin.weapons().byId("flame_blade"));
            t.holding("Steve", "club");
            // One hit with xp-per-hit 5 from the new config.yml yields a total of 5 through the
            // placeholder.
            t.run("spawn ZOMBIE 0 0 2", "attack Steve zombie1", "papi Steve %weaponsultimate_xp_total%");
            assertEquals("5", t.server.printed().get(t.server.printed().size() - 1));
        }
    }

    @Test
    void playersNeedTheAdminPermissionToGiveAndReload() throws Exception {
        try (TestServer t = TestServer.start(folder, null, null)) {
            StandInPlayer steve = t.server.join("Steve", false, "world");
            // Without the node both commands are refused with the same message, and nothing is
            // given.
            t.run("as Steve weaponsultimate give Steve flame_blade", "as Steve weaponsultimate reload");
            String denied = PREFIX + "§cYou do not have permission to do that.";
            assertEquals(List.of(denied, denied), steve.seen());
            assertNull(steve.getInventory().getItem(0));

            // The granted node also works through the wu alias.
            t.run("perm Steve weaponsultimate.admin", "as Steve wu give Steve flame_blade");
            assertEquals("flame_blade", id(t, steve.getInventory(), 0));
            assertTrue(steve.seen().contains(PREFIX + "§7Gave §fFlame Blade §7to §fSteve§7."));
        }
    }

    @Test
    void tabCompletionOffersSubcommandsThenOnlinePlayersThenWeaponsMatchingWhatWasTyped() throws Exception {
        try (TestServer t = TestServer.start(folder, null, null)) {
            t.server.join("Steve", false, "world");
            t.server.join("Sam", false, "world");
            t.server.join("Alex", false, "world");
            PluginCommand command = t.server.command("weaponsultimate");
            var sender = t.server.getConsoleSender();
            // An empty word offers every subcommand in declared order.
            assertEquals(List.of("reload", "give", "list", "gui"),
                    command.getTabCompleter().onTabComplete(sender, command, "wu", new String[] {""}));
            // An upper-case G still matches give and gui.
            assertEquals(List.of("give", "gui"),
                    command.getTabCompleter().onTabComplete(sender, command, "wu", new String[] {"G"}));
            // Sorted because online player order is not fixed; Alex does not start with s and is
            // left out.
            assertEquals(List.of("Sam", "Steve"), command.getTabCompleter().onTabComplete(sender, command, "wu",
                    new String[] {"give", "s"}).stream().sorted().toList());
            // Among the default weapon ids, only storm_bow starts with "st".
            assertEquals(List.of("storm_bow"), command.getTabCompleter().onTabComplete(sender, command, "wu",
                    new String[] {"give", "Steve", "ST"}));
            // Only give completes a second word.
            assertEquals(List.of(), command.getTabCompleter().onTabComplete(sender, command, "wu",
                    new String[] {"list", "s"}));
        }
    }

    @Test
    void theArsenalPagesHandsOutFreshWeaponsRefusesLockedOnesAndCloses() throws Exception {
        // hidden has show-in-gui false and never appears. w0 to w9 are listed in order, and only
        // w9 carries a permission.
        StringBuilder weapons = new StringBuilder("weapons:\n  hidden: {material: STICK, show-in-gui: false}\n");
        for (int i = 0; i < 10; i++) {
            weapons.append("  w").append(i).append(": {material: STICK, name: W").append(i)
                    .append(i == 9 ? ", permission: wu.w9}\n" : "}\n");
        }
        // Two rows give nine weapon slots above a bottom row of controls, so ten shown weapons
        // need two pages.
        try (TestServer t = TestServer.start(folder, weapons.toString(), "gui:\n  rows: 2\n")) {
            StandInPlayer steve = t.server.join("Steve", false, "world");
            t.run("as Steve weaponsultimate gui");
            Inventory top = steve.openView().getTopInventory();
            assertTrue(steve.openView().getTitle().endsWith(" §8(1)"));
            assertEquals(18, top.getSize());
            // hidden is skipped, so w0 takes slot 0 and w8 the last weapon slot.
            assertEquals(List.of("w0", "w8"), List.of(id(t, top, 0), id(t, top, 8)));
            assertEquals(List.of("", "§aClick to take"), top.getItem(0).getItemMeta().getLore());
            // On the first page slot 9 holds filler because there is no previous page, 13 holds
            // the barrier and 17 the next-page arrow.
            assertEquals(List.of(Material.BLACK_STAINED_GLASS_PANE, Material.BARRIER, Material.ARROW),
                    List.of(top.getItem(9).getType(), top.getItem(13).getType(), top.getItem(17).getType()));

            // Slot 3 hands out w3, the filler at 9 does nothing, and the arrow at 17 opens page 2.
            t.run("gui Steve 3", "gui Steve 9", "gui Steve 17");
            assertEquals("w3", id(t, steve.getInventory(), 0));
            top = steve.openView().getTopInventory();
            assertTrue(steve.openView().getTitle().endsWith(" §8(2)"));
            // Page 2 holds only w9, marked locked. The arrow moves to slot 9 and filler takes 17,
            // with slot 1 left empty.
            assertEquals("w9", id(t, top, 0));
            assertEquals(List.of("", "§cLocked"), top.getItem(0).getItemMeta().getLore());
            assertEquals(List.of(Material.ARROW, Material.BLACK_STAINED_GLASS_PANE),
                    List.of(top.getItem(9).getType(), top.getItem(17).getType()));
            assertNull(top.getItem(1));

            // The locked w9, empty slot 1 and filler at 17 all do nothing, so Steve gets no item
            // and stays on page 2.
            t.run("gui Steve 0", "gui Steve 1", "gui Steve 17");
            assertNull(steve.getInventory().getItem(1));
            assertTrue(steve.openView().getTitle().endsWith(" §8(2)"));
            // Once granted, w9 goes to the next free slot 1, and the arrow at 9 returns to page 1.
            t.run("perm Steve wu.w9", "gui Steve 0", "gui Steve 9");
            assertEquals("w9", id(t, steve.getInventory(), 1));
            assertTrue(steve.openView().getTitle().endsWith(" §8(1)"));
            assertEquals(List.of(PREFIX + "§7You received §fW3§7.", PREFIX + "§cYou may not use §fW9§c.",
                    PREFIX + "§7You received §fW9§7."), steve.seen());

            // The barrier closes the view.
            t.run("gui Steve 13");
            assertNull(steve.openView());
        }
    }
}

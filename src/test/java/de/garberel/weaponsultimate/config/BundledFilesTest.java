/*
 * Checks that a first start in an empty folder leaves config.yml, weapons.yml and messages.yml
 * identical to the bundled resources, and that every shipped weapon loads without a warning and
 * every trigger is used by some weapon. Settings and WeaponLevels are then run against recording
 * configurations that hand back each coded default, so every path they read must exist in the
 * bundled config.yml, and the bundled values must equal those defaults. Last, each message key the
 * code looks up must be present in the loaded messages.
 */
package de.garberel.weaponsultimate.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garberel.weaponsultimate.TestServer;
import de.garberel.weaponsultimate.levels.WeaponLevels;
import de.garberel.weaponsultimate.weapon.Trigger;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BundledFilesTest {

    @TempDir
    Path folder;

    /** Records each path read and answers with the default the code passes. */
    private static final class Recorder extends YamlConfiguration {
        final List<String> read = new ArrayList<>();

        /**
         * Handing back the caller's default means a Settings built on this object holds exactly
         * the coded defaults, which the comparison against the bundled file relies on.
         */
        private <T> T read(String path, T def) {
            read.add(path);
            return def;
        }

        @Override
        public String getString(String path, String def) { return read(path, def); }
        @Override
        public boolean getBoolean(String path, boolean def) { return read(path, def); }
        @Override
        public int getInt(String path, int def) { return read(path, def); }
        @Override
        public long getLong(String path, long def) { return read(path, def); }
        @Override
        public double getDouble(String path, double def) { return read(path, def); }
        /**
         * This getter takes no default, so the path is recorded and an empty list stands in as the
         * answer.
         */
        @Override
        public List<String> getStringList(String path) { return read(path, List.of()); }
    }

    @Test
    void aFirstStartCopiesTheFilesWhoseWeaponsLoadCleanlyAndWhoseKeysCoverEverythingTheCodeReads() throws Exception {
        try (TestServer t = TestServer.start(folder, null, null)) {
            Path data = folder.resolve("plugins/WeaponsUltimate");
            for (String name : List.of("config.yml", "weapons.yml", "messages.yml")) {
                try (InputStream bundled = getClass().getClassLoader().getResourceAsStream(name)) {
                    // The file name is passed as the assertion message, so a mismatch reports
                    // which file differs.
                    assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(data.resolve(name)), name);
                }
            }

            // Any warning during start-up fails the test, so a weapon that loaded with a skipped
            // entry is caught here.
            assertTrue(t.server.printed().stream().noneMatch(line -> line.contains("WARNING")));
            Set<String> shipped = YamlConfiguration.loadConfiguration(data.resolve("weapons.yml").toFile())
                    .getConfigurationSection("weapons").getKeys(false);
            // A weapon dropped while loading would make the loaded count smaller than the number
            // of keys under weapons.
            assertEquals(shipped.size(), t.plugin.weapons().all().size());
            Set<Trigger> used = EnumSet.noneOf(Trigger.class);
            t.plugin.weapons().all().forEach(weapon -> used.addAll(weapon.abilities().keySet()));
            // Each trigger has to key an ability of at least one shipped weapon.
            assertEquals(EnumSet.allOf(Trigger.class), used);

            YamlConfiguration config = YamlConfiguration.loadConfiguration(data.resolve("config.yml").toFile());
            Recorder settings = new Recorder();
            Recorder levels = new Recorder();
            Settings coded = new Settings(settings);
            new WeaponLevels(t.plugin).load(levels);
            // WeaponLevels reads paths relative to the section it is handed, so they get the
            // "levels." prefix before being checked against the whole config.yml.
            levels.read.forEach(path -> settings.read.add("levels." + path));
            for (String path : settings.read) {
                assertTrue(config.contains(path), path);
            }
            Settings bundled = new Settings(config);
            // Every declared method with no parameters is treated as a setting accessor, and its
            // defaults-only result must equal its result from the bundled file.
            for (Method accessor : Settings.class.getDeclaredMethods()) {
                if (accessor.getParameterCount() == 0) {
                    assertEquals(accessor.invoke(coded), accessor.invoke(bundled), accessor.getName());
                }
            }

            // These keys, plus the command and trigger keys added below, are the lookups the
            // plugin makes.
            List<String> keys = new ArrayList<>(List.of("prefix", "silenced", "silenced-by", "no-ability-permission",
                    "no-weapon-permission", "cooldown", "ability-used", "level-up", "weapon-received",
                    "gui.click-to-take", "gui.locked", "gui.previous-page", "gui.next-page", "gui.close"));
            for (String key : List.of("usage", "no-permission", "player-only", "reloaded", "unknown-player",
                    "unknown-weapon", "given", "list-header", "list-entry")) {
                keys.add("command." + key);
            }
            for (Trigger trigger : Trigger.values()) {
                keys.add("triggers." + trigger.key());
            }
            for (String key : keys) {
                assertTrue(t.plugin.messages().has(key), key);
            }
        }
    }
}

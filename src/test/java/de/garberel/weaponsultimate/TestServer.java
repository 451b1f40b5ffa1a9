package de.garberel.weaponsultimate;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInLiving;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Test helper: the stand-in server in a temporary folder with the plugin loaded from the build's classes, as the
 * server would load its jar. Optional weapons.yml and config.yml contents are written to the data folder first.
 */
public final class TestServer implements AutoCloseable {

    public final StandInServer server;
    public final WeaponsUltimate plugin;

    private TestServer(StandInServer server, WeaponsUltimate plugin) {
        this.server = server;
        this.plugin = plugin;
    }

    public static TestServer start(Path folder, String weapons, String config) throws IOException {
        Path data = Files.createDirectories(folder.resolve("plugins/WeaponsUltimate"));
        if (weapons != null) {
            Files.writeString(data.resolve("weapons.yml"), weapons);
        }
        if (config != null) {
            Files.writeString(data.resolve("config.yml"), config);
        }
        StandInServer server = new StandInServer(folder.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        return new TestServer(server, (WeaponsUltimate) server.loadPlugin(TestServer.class.getClassLoader()));
    }

    /** Runs console lines, as typed at the server console. */
    public void run(String... lines) {
        for (String line : lines) {
            server.console().run(line);
        }
    }

    /** A player who joined and holds a fresh item of the weapon in the main hand. */
    public StandInPlayer holding(String name, String weaponId) {
        StandInPlayer player = server.player(name) != null ? server.player(name) : server.join(name, false, "world");
        player.getInventory().setItemInMainHand(plugin.items().create(plugin.weapons().byId(weaponId),
                plugin.settings(), plugin.messages()));
        return player;
    }

    public StandInLiving living(String name) {
        return (StandInLiving) server.entity(name);
    }

    @Override
    public void close() {
        server.stop();
    }
}

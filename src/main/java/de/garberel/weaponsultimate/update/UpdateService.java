/*
 * Checks for newer plugin versions once at start and then on a repeating global timer, and start
 * installs that timer only the first time it runs. Each check reads the config switches and then,
 * off the main thread, builds an UpdaterAPI that queries Modrinth and then Hangar for the current
 * server's Minecraft version. An available update is logged as a warning; with auto-download on,
 * the best version is handed to AutoUpdater along with the running jar and the server's update
 * folder, and the outcome is logged.
 */
package de.garberel.weaponsultimate.update;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.libs.updaterapi.AutoUpdater;
import de.garberel.weaponsultimate.libs.updaterapi.UpdaterAPI;
import de.garberel.weaponsultimate.libs.updaterapi.provider.HangarProvider;
import de.garberel.weaponsultimate.libs.updaterapi.provider.ModrinthProvider;

import java.io.File;

import org.bukkit.Bukkit;

/**
 * Periodic update check that logs when a newer plugin version is available and,
 * if {@code updates.auto-download} is enabled, stages it in the update folder.
 * Honors the {@code updates.check} config switch and reports through the plugin
 * logger.
 */
public final class UpdateService {

    private static final String MODRINTH_ID = "C8xqAdX4";
    /**
     * At 20 ticks per second, 20 × 3600 × 6 = 432000 ticks between checks.
     */
    private static final long RECHECK_TICKS = 20L * 3600 * 6; // 6h

    private final WeaponsUltimate plugin;
    private final File jar;
    /**
     * Guards against stacking another timer each time start is called again.
     */
    private boolean scheduled;

    public UpdateService(WeaponsUltimate plugin, File jar) {
        this.plugin = plugin;
        this.jar = jar;
    }

    /**
     * Runs an immediate check in the background and schedules re-checks. Safe to
     * call again on reload: the schedule is installed only once.
     */
    public void start() {
        // When checks are disabled at start, no timer is installed, so enabling them later needs
        // another start call.
        if (!plugin.getConfig().getBoolean("updates.check", true)) {
            return;
        }
        check();
        if (!scheduled) {
            scheduled = true;
            plugin.scheduler().globalTimer(this::check, RECHECK_TICKS, RECHECK_TICKS);
        }
    }

    private void check() {
        // The switch is read again on every run, so turning it off stops timer-driven checks even
        // though the timer itself keeps firing.
        if (!plugin.getConfig().getBoolean("updates.check", true)) {
            return;
        }
        // Read before the async task, so the config is accessed on the scheduling thread and the
        // whole run uses the value seen here.
        boolean download = plugin.getConfig().getBoolean("updates.auto-download", false);
        plugin.scheduler().runAsync(() -> {
            String agent = userAgent();
            // A fresh UpdaterAPI is built on every check, so each run uses the current plugin
            // version and user agent.
            UpdaterAPI api = UpdaterAPI.builder(plugin.getDescription().getVersion(), agent)
                    .logger(plugin.getLogger())
                    .addProvider(ModrinthProvider.builder(MODRINTH_ID).userAgent(agent).build())
                    .addProvider(new HangarProvider("ExampleAuthor", "WeaponsUltimate", agent))
                    .minecraftVersion(minecraftVersion())
                    .build();

            UpdaterAPI.UpdateCheckResult result = api.checkForUpdates();
            if (result.updateAvailable()) {
                plugin.getLogger().warning("Update available: " + result.currentVersion()
                        + " -> " + result.best().versionNumber()
                        + " (https://modrinth.com/plugin/weaponsultimate)");
            }
            // Staging only happens when a newer version exists and auto-download is enabled.
            if (result.updateAvailable() && download) {
                AutoUpdater updater = new AutoUpdater(api, agent);
                AutoUpdater.Result staged = updater.stage(result.best(), jar, Bukkit.getUpdateFolderFile());
                updater.logResult(staged, plugin.getLogger(), "WeaponsUltimate");
            }

        });
    }

    private String userAgent() {
        return "ExampleAuthor/WeaponsUltimate/"
                + plugin.getDescription().getVersion()
                + " (modrinth.com/plugin/weaponsultimate)";
    }

    private static String minecraftVersion() {
        // Keeps the text before the first dash, e.g. 1.20.4-R0.1-SNAPSHOT becomes 1.20.4; a
        // version with no dash, or one starting with a dash, is used whole.
        String bukkit = Bukkit.getBukkitVersion();
        int dash = bukkit.indexOf('-');
        return dash > 0 ? bukkit.substring(0, dash) : bukkit;
    }
}

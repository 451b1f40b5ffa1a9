/*
 * Stages a downloaded update jar in the server's update folder under the same file name as the
 * running plugin jar, so the server picks it up on restart. stage claims an atomic flag so only
 * one download runs at a time, then doStage validates the inputs and refuses a folder equal to the
 * jar's own folder. It skips the download when a file with a matching hash is already staged, and
 * otherwise downloads to a ".part" file and moves it into place. checkAndStage chains
 * UpdaterAPI.checkForUpdates into stage, and logResult turns a Result into log lines.
 */
package de.garberel.weaponsultimate.libs.updaterapi;

import de.garberel.weaponsultimate.libs.updaterapi.internal.Downloader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Downloads updates into the server's update folder ({@code settings.update-folder} in
 * bukkit.yml). The new jar takes effect on the next server restart.
 */
public final class AutoUpdater {

    public enum Status { DISABLED, UP_TO_DATE, ALREADY_STAGED, STAGED, FAILED }

    /**
     * For STAGED and ALREADY_STAGED, detail holds the staged file's absolute path; for FAILED, it
     * holds the reason. version may be null on early failures.
     */
    public record Result(Status status, String version, String detail) {}

    private final UpdaterAPI api;
    private final String userAgent;
    /**
     * True while a stage call is in progress; it guards against concurrent downloads into the same
     * files.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    public AutoUpdater(UpdaterAPI api, String userAgent) {
        this.api = api;
        this.userAgent = userAgent;
    }

    /**
     * Stages the given update. Blocking (network I/O); run from an async task.
     * Concurrent calls are rejected. A version already staged with the same hash is not downloaded
     * again.
     */
    public Result stage(UpdateVersion version, File ownJar, File updateFolder) {
        // compareAndSet claims the flag atomically; a second caller fails immediately instead of
        // waiting.
        if (!running.compareAndSet(false, true)) {
            return new Result(Status.FAILED, null, "a download is already in progress");
        }
        try {
            return doStage(version, ownJar, updateFolder);
        } finally {
            // Released in finally so an exception cannot leave the updater locked.
            running.set(false);
        }
    }

    /** Convenience: check for the best version and stage it in one blocking call. */
    public Result checkAndStage(File ownJar, File updateFolder) {
        UpdaterAPI.UpdateCheckResult check = api.checkForUpdates();
        // No provider result is reported as FAILED, not as up to date.
        if (!check.found()) {
            return new Result(Status.FAILED, null, "no version information available");
        }
        if (!check.updateAvailable()) {
            // The version reported here is the installed one.
            return new Result(Status.UP_TO_DATE, check.currentVersion(), null);
        }
        return stage(check.best(), ownJar, updateFolder);
    }

    private Result doStage(UpdateVersion version, File ownJar, File updateFolder) {
        if (version == null) {
            return new Result(Status.FAILED, null, "no version information available (run the check first)");
        }
        if (ownJar == null || !ownJar.isFile()) {
            return new Result(Status.FAILED, version.versionNumber(), "could not locate this plugin's own jar file");
        }
        try {
            // Both paths are made absolute and normalized so relative forms and ".." segments
            // compare equal.
            Path updateDir = updateFolder.toPath().toAbsolutePath().normalize();
            Path jarDir = ownJar.getAbsoluteFile().toPath().normalize().getParent();
            if (jarDir != null && updateDir.equals(jarDir)) {
                // Downloading into the plugins folder itself would overwrite the running jar.
                return new Result(Status.FAILED, version.versionNumber(),
                        "the update folder resolves to the plugins folder itself - "
                                + "check settings.update-folder in bukkit.yml; refusing to overwrite the running jar");
            }
            Files.createDirectories(updateDir);
            // The staged file takes the running jar's name, not the version's fileName, so it
            // replaces that jar on restart.
            Path staged = updateDir.resolve(ownJar.getName());
            // Without a hash the existing file can't be verified, so it is downloaded again.
            if (Files.exists(staged) && version.hasHash()
                    && version.hash().equalsIgnoreCase(Downloader.hashOf(staged, version.hashAlgorithm()))) {
                return new Result(Status.ALREADY_STAGED, version.versionNumber(), staged.toAbsolutePath().toString());
            }
            // Downloading to a ".part" file keeps a partially written jar from ever sitting under
            // the final name.
            Path tmp = updateDir.resolve(ownJar.getName() + ".part");
            // Clears a leftover part file from an earlier aborted run.
            Files.deleteIfExists(tmp);
            try {
                Downloader.Outcome outcome = Downloader.download(version, tmp, userAgent);
                if (!outcome.success()) {
                    return new Result(Status.FAILED, version.versionNumber(), outcome.detail());
                }
                // REPLACE_EXISTING overwrites an older staged jar.
                Files.move(tmp, staged, StandardCopyOption.REPLACE_EXISTING);
                return new Result(Status.STAGED, version.versionNumber(), staged.toAbsolutePath().toString());
            } finally {
                Files.deleteIfExists(tmp); // no-op after a successful move
            }
        } catch (Exception e) {
            // Any exception, including I/O or hashing errors, becomes FAILED with the exception
            // text as detail.
            return new Result(Status.FAILED, version.versionNumber(), String.valueOf(e));
        }
    }

    /** Logs a standardized update notice matching the result. */
    public void logResult(Result result, Logger logger, String pluginDisplayName) {
        switch (result.status()) {
            case STAGED -> {
                logger.warning("=====================================");
                logger.warning("Downloaded " + pluginDisplayName + " " + result.version() + ".");
                logger.warning("It will be installed on the next server restart.");
                logger.warning("=====================================");
            }
            case ALREADY_STAGED -> logger.info(pluginDisplayName + " " + result.version()
                    + " is already waiting in the update folder - restart to apply it.");
            case FAILED -> logger.log(Level.WARNING, "Auto-update failed: " + result.detail());
            // DISABLED and UP_TO_DATE produce no log output.
            default -> { }
        }
    }
}

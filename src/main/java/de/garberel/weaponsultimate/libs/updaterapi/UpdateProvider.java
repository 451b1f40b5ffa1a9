package de.garberel.weaponsultimate.libs.updaterapi;

import java.util.Set;

/**
 * A source that can report the latest available version of a plugin.
 *
 * <p>Implementations are <b>blocking</b> and perform their own network I/O. Use
 * {@link UpdaterAPI#checkForUpdatesAsync} to run providers off the calling thread.
 */
public interface UpdateProvider {

    /** Human-readable provider name used in log messages. */
    String name();

    /** Whether this provider is active. Disabled providers are skipped. */
    default boolean isEnabled() {
        // Providers are enabled unless overridden. UpdaterAPI asks this on every check, so a
        // provider can be switched on or off at runtime.
        return true;
    }

    /**
     * Returns the latest published version, or {@code null} if this source has no valid entry.
     *
     * @param minecraftVersion the target Minecraft version, or {@code null}
     * @param acceptedTypes    the release types that are allowed
     * @return the latest matching version or {@code null}
     * @throws Exception on errors - they are logged per provider
     */
    UpdateVersion fetchLatest(String minecraftVersion, Set<String> acceptedTypes) throws Exception;
}

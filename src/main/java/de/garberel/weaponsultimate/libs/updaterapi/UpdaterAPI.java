package de.garberel.weaponsultimate.libs.updaterapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plugin-agnostic update checker: queries the registered {@link UpdateProvider}s in order,
 * picks the newest reported version and compares it against the current plugin version.
 */
public final class UpdaterAPI {

    private final List<UpdateProvider> providers;
    private final String currentVersion;
    private final String minecraftVersion;
    private final Set<String> acceptedTypes;
    private final Logger logger;

    /** The most recently completed check, null until the first check finished. Readable from any thread. */
    private volatile UpdateCheckResult lastResult;

    private UpdaterAPI(Builder b) {
        // A snapshot of the builder's list, so later addProvider calls do not affect this
        // instance. List.copyOf throws if a null provider was added.
        this.providers = List.copyOf(b.providers);
        this.currentVersion = b.currentVersion;
        this.minecraftVersion = b.minecraftVersion;
        // Set.copyOf throws if acceptedTypes was set to null or contains null.
        this.acceptedTypes = Set.copyOf(b.acceptedTypes);
        this.logger = b.logger;
    }

    /**
     * Starts a builder for the given current plugin version and http user-agent.
     */
    public static Builder builder(String currentVersion, String userAgent) {
        return new Builder(currentVersion, userAgent);
    }

    /**
     * Runs all enabled providers synchronously and returns the best (newest) version found.
     *
     * <p>Blocking: only call this off the main thread. Provider errors are logged and do not
     * abort the check.
     */
    public UpdateCheckResult checkForUpdates() {
        UpdateVersion best = null;
        for (UpdateProvider provider : providers) {
            // Disabled providers are skipped silently, not counted as failures.
            if (!provider.isEnabled()) continue;
            try {
                UpdateVersion candidate = provider.fetchLatest(minecraftVersion, acceptedTypes);
                if (candidate == null) continue;
                // Uses a strict comparison, so when versions are equal the provider added earlier
                // wins.
                if (best == null || Versions.compare(candidate.versionNumber(), best.versionNumber()) > 0) {
                    best = candidate;
                }
            } catch (Exception e) {
                // Each provider has its own catch, so one failing source does not stop the others.
                logger.log(Level.WARNING, "Update check via " + provider.name() + " failed: " + e);
            }
        }
        // A version can be found yet not newer than the current one. In that case found() is true
        // and updateAvailable is false.
        boolean available = best != null && Versions.isNewer(best.versionNumber(), currentVersion);
        UpdateCheckResult result = new UpdateCheckResult(best, currentVersion, available);
        // Stored after every completed check, including one that found nothing.
        this.lastResult = result;
        return result;
    }

    /**
     * Runs {@link #checkForUpdates()} on the given executor and hands the result to the callback.
     */
    public void checkForUpdatesAsync(Executor asyncExecutor, Consumer<UpdateCheckResult> callback) {
        // If the executor rejects the task, the exception reaches this method's caller.
        asyncExecutor.execute(() -> callback.accept(checkForUpdates()));
    }

    /**
     * The most recently completed check, or null if no check has run yet. Does not block.
     */
    public UpdateCheckResult lastResult() {
        return lastResult;
    }

    /** The current plugin version this checker compares against. */
    public String currentVersion() {
        return currentVersion;
    }

    /** The logger used by this checker. */
    Logger logger() {
        return logger;
    }

    /**
     * Outcome of an update check.
     *
     * @param best            the newest version reported by any provider, or null if none was found
     * @param currentVersion  the installed plugin version at check time
     * @param updateAvailable true if {@link #best} is newer than {@link #currentVersion}
     */
    public record UpdateCheckResult(UpdateVersion best, String currentVersion, boolean updateAvailable) {

        /** True when at least one provider returned a usable version entry. */
        public boolean found() {
            return best != null;
        }
    }

    /** Builder for {@link UpdaterAPI}. */
    public static final class Builder {

        private final List<UpdateProvider> providers = new ArrayList<>();
        private final String currentVersion;
        private final String userAgent;
        private String minecraftVersion = null;
        private Set<String> acceptedTypes = Set.of("release");
        /**
         * Used when no logger is configured.
         */
        private Logger logger = Logger.getLogger("UpdaterAPI");

        private Builder(String currentVersion, String userAgent) {
            this.currentVersion = currentVersion;
            this.userAgent = userAgent;
        }

        /** Adds a provider; providers are queried in insertion order. */
        public Builder addProvider(UpdateProvider provider) {
            providers.add(provider);
            return this;
        }

        /** Target minecraft version passed to the providers. */
        public Builder minecraftVersion(String minecraftVersion) {
            this.minecraftVersion = minecraftVersion;
            return this;
        }

        /** Allowed release types passed to the providers. */
        public Builder acceptedTypes(Set<String> acceptedTypes) {
            this.acceptedTypes = acceptedTypes;
            return this;
        }

        /** Logger for provider errors. */
        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /** The configured http user-agent. */
        public String userAgent() {
            return userAgent;
        }

        /** Builds the configured {@link UpdaterAPI}. */
        public UpdaterAPI build() {
            // Building with no providers fails here rather than producing a checker that can never
            // find anything.
            if (providers.isEmpty()) throw new IllegalStateException("at least one UpdateProvider must be added");
            return new UpdaterAPI(this);
        }
    }
}

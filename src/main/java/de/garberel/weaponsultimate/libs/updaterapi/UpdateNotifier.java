package de.garberel.weaponsultimate.libs.updaterapi;

import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Anti-spam wrapper around {@link UpdaterAPI}: a found version is not announced again on
 * subsequent checks, and checks recur on a configurable interval driven by {@link #tick()}.
 */
public final class UpdateNotifier {

    private final UpdaterAPI updater;
    private final Executor executor;
    private final Consumer<UpdateVersion> onUpdate;
    private final Runnable onUpToDate;
    private final long intervalMillis;
    private final long initialDelayMillis;

    private volatile String announced;    // version number already announced, null = none
    private volatile long nextCheckAt;    // ms timestamp of the next due check
    private volatile boolean checking;    // a check is currently running

    private UpdateNotifier(Builder b) {
        this.updater = b.updater;
        this.executor = b.executor;
        this.onUpdate = b.onUpdate;
        this.onUpToDate = b.onUpToDate;
        this.intervalMillis = b.interval.toMillis();
        this.initialDelayMillis = b.initialDelay.toMillis();
        // The first check becomes due initialDelay after construction.
        this.nextCheckAt = System.currentTimeMillis() + this.initialDelayMillis;
    }

    /** Starts a builder for the given api. */
    public static Builder builder(UpdaterAPI updater) {
        return new Builder(updater);
    }

    /** Call periodically. Schedules a check only when the interval elapsed. */
    public boolean tick() {
        long now = System.currentTimeMillis();
        // Skips the check while one is still in flight, even if it is overdue.
        if (now < nextCheckAt || checking) return false;
        checkNow();
        return true;
    }

    /** Checks immediately on the executor. Rescheduling starts now; overlap is rejected. */
    public void checkNow() {
        // An in-flight check makes this call a no-op.
        if (checking) return;
        checking = true;
        // The next due time is set before scheduling, so the interval counts from the start of
        // this check and not from when it finishes.
        nextCheckAt = System.currentTimeMillis() + intervalMillis;
        try {
            // With the default direct executor, the check and its callbacks run synchronously on
            // the calling thread.
            updater.checkForUpdatesAsync(executor, this::handle);
        } catch (RuntimeException e) {
            checking = false; // rejected by the executor -> retry on the next tick
            updater.logger().log(Level.FINE, "Update check could not be scheduled", e);
        }
    }

    private void handle(UpdaterAPI.UpdateCheckResult result) {
        try {
            if (result != null && result.updateAvailable() && result.best() != null) {
                String version = result.best().versionNumber();
                // A version number that was already announced stays silent. Any different number,
                // newer or not, is announced once.
                if (!version.equals(announced)) {
                    announced = version;
                    onUpdate.accept(result.best());
                }
            } else if (onUpToDate != null) {
                onUpToDate.run();
            }
        } catch (RuntimeException e) {
            // Callback exceptions are logged rather than rethrown, so the flag below is still
            // cleared.
            updater.logger().log(Level.WARNING, "Update notification callback threw", e);
        } finally {
            // Cleared in finally so the next due tick can start another check.
            checking = false;
        }
    }

    /** Milliseconds until the next due check. */
    public long millisUntilNextCheck() {
        // Returns 0 when the check is already overdue.
        return Math.max(0, nextCheckAt - System.currentTimeMillis());
    }

    /** Whether a check is in flight. */
    public boolean isChecking() {
        return checking;
    }

    /** The most recently announced version number, or null if none was found yet. */
    public String lastAnnounced() {
        return announced;
    }

    /** Forgets the announced version so the next found update is announced again. */
    public void reset() {
        // Does not change when the next check is due.
        announced = null;
    }

    /** Postpones the next check by one full interval from now. */
    public void deferFullInterval() {
        nextCheckAt = System.currentTimeMillis() + intervalMillis;
    }

    /** Builder for {@link UpdateNotifier}. */
    public static final class Builder {
        private final UpdaterAPI updater;
        private Executor executor = Runnable::run;
        private Consumer<UpdateVersion> onUpdate = v -> { };
        private Runnable onUpToDate;
        private Duration interval = Duration.ofHours(6);
        private Duration initialDelay = Duration.ofSeconds(30);

        private Builder(UpdaterAPI updater) {
            this.updater = Objects.requireNonNull(updater, "updater");
        }

        /** Executor the blocking checks run on. Default: direct execution on tick(). */
        public Builder executor(Executor executor) {
            this.executor = Objects.requireNonNull(executor, "executor");
            return this;
        }

        /** Called once per newly discovered version. Run on the check executor. */
        public Builder onUpdate(Consumer<UpdateVersion> onUpdate) {
            this.onUpdate = Objects.requireNonNull(onUpdate, "onUpdate");
            return this;
        }

        /** Called when a check finished without an available update. */
        public Builder onUpToDate(Runnable onUpToDate) {
            // Null is allowed and means nothing is called when no update is found.
            this.onUpToDate = onUpToDate;
            return this;
        }

        /** Minimum time between checks. Default 6h. */
        public Builder interval(Duration interval) {
            // A zero interval is rejected, while a zero initialDelay is accepted.
            if (interval == null || interval.isNegative() || interval.isZero()) {
                throw new IllegalArgumentException("interval must be positive, got " + interval);
            }
            this.interval = interval;
            return this;
        }

        /** Delay until the very first check after construction. Default 30s. */
        public Builder initialDelay(Duration initialDelay) {
            if (initialDelay == null || initialDelay.isNegative()) {
                throw new IllegalArgumentException("initialDelay must not be negative, got " + initialDelay);
            }
            this.initialDelay = initialDelay;
            return this;
        }

        /** Builds the notifier. */
        public UpdateNotifier build() {
            return new UpdateNotifier(this);
        }
    }
}

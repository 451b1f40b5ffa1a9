package de.garberel.weaponsultimate.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/** Paper and Folia scheduling without a compile time dependency on Folia. */
public final class SchedulerAdapter {

    /** Represents one cancellable scheduled job. */
    public interface Task {
        void cancel();
    }

    private final Plugin plugin;
    private final boolean folia;
    /**
     * Backed by a concurrent map so handles can be added and removed from different scheduler
     * threads without corrupting the set.
     */
    private final Set<Task> tracked = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * These three stay null unless Folia is detected; invoke returns null for a null target, so
     * they are never called off Folia.
     */
    private Object globalScheduler;
    private Object regionScheduler;
    private Object asyncScheduler;

    /**
     * Creates an adapter that selects the correct scheduler backend for the current server.
     *
     * @param plugin plugin that owns every scheduled job
     */
    public SchedulerAdapter(final Plugin plugin) {
        this.plugin = plugin;
        // Folia is detected once, and its schedulers are fetched by reflection so the plugin needs
        // no Folia classes at compile time.
        this.folia = detectFolia();
        if (folia) {
            globalScheduler = call(Bukkit.class, "getGlobalRegionScheduler");
            regionScheduler = call(Bukkit.class, "getRegionScheduler");
            asyncScheduler = call(Bukkit.class, "getAsyncScheduler");
        }
    }

    /**
     * @return whether Folia region scheduling is active
     */
    public boolean isFolia() {
        return folia;
    }

    /**
     * Runs a globally owned task on the next scheduler tick.
     *
     * @param runnable task to run
     */
    public void runGlobal(final Runnable runnable) {
        if (folia) {
            // The argument count picks the overload, here plugin plus consumer.
            invoke(globalScheduler, "run", 2, plugin, consumer(runnable));
        } else {
            Bukkit.getScheduler().runTask(plugin, runnable);
        }
    }

    /**
     * Runs a globally owned delayed task.
     *
     * @param runnable task to run
     * @param delay    delay in ticks, at least one
     */
    public void runGlobalLater(final Runnable runnable, final long delay) {
        // Delays are clamped to at least one tick on both backends, so 0 or -5 becomes 1.
        final long safeDelay = Math.max(1L, delay);
        if (folia) {
            invoke(globalScheduler, "runDelayed", 3, plugin, consumer(runnable), safeDelay);
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, runnable, safeDelay);
        }
    }

    /**
     * Starts a globally owned repeating task.
     *
     * @param runnable handler to run at each interval
     * @param delay    first run delay in ticks
     * @param period   time between runs in ticks
     * @return cancellable handle
     */
    public Task globalTimer(final Runnable runnable, final long delay, final long period) {
        final long safeDelay = Math.max(1L, delay);
        final long safePeriod = Math.max(1L, period);
        if (folia) {
            // The Folia call returns a task handle, which is cancelled later by reflection through
            // foliaTask.
            final Object handle = invoke(globalScheduler, "runAtFixedRate", 4, plugin, consumer(runnable), safeDelay, safePeriod);
            return track(foliaTask(handle));
        }
        final BukkitTask handle = Bukkit.getScheduler().runTaskTimer(plugin, runnable, safeDelay, safePeriod);
        return track(handle::cancel);
    }

    /**
     * Runs a location owned task.
     *
     * @param location location whose region owns the task
     * @param runnable task to run
     */
    public void runAt(final Location location, final Runnable runnable) {
        if (folia) {
            invoke(regionScheduler, "run", 3, plugin, location, consumer(runnable));
        } else {
            // Without Folia the location is ignored and the task runs on the main thread.
            Bukkit.getScheduler().runTask(plugin, runnable);
        }
    }

    /**
     * Runs a delayed location owned task.
     *
     * @param location location whose region owns the task
     * @param runnable task to run
     * @param delay    delay in ticks, at least one
     */
    public void runAtLater(final Location location, final Runnable runnable, final long delay) {
        final long safeDelay = Math.max(1L, delay);
        if (folia) {
            invoke(regionScheduler, "runDelayed", 4, plugin, location, consumer(runnable), safeDelay);
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, runnable, safeDelay);
        }
    }

    /**
     * Starts a repeating location owned task.
     *
     * @param location location whose region owns the task
     * @param runnable handler to run at each interval
     * @param delay    first run delay in ticks
     * @param period   time between runs in ticks
     * @return cancellable handle
     */
    public Task locationTimer(final Location location, final Runnable runnable, final long delay, final long period) {
        final long safeDelay = Math.max(1L, delay);
        final long safePeriod = Math.max(1L, period);
        if (folia) {
            final Object handle = invoke(regionScheduler, "runAtFixedRate", 5, plugin, location, consumer(runnable), safeDelay, safePeriod);
            return track(foliaTask(handle));
        }
        final BukkitTask handle = Bukkit.getScheduler().runTaskTimer(plugin, runnable, safeDelay, safePeriod);
        return track(handle::cancel);
    }

    /**
     * Runs an entity owned task; on Folia the retired callback does nothing.
     *
     * @param entity   entity whose scheduler owns the task
     * @param runnable task to run
     */
    public void runAtEntity(final Entity entity, final Runnable runnable) {
        if (folia) {
            // If the scheduler lookup fails, the task is never run.
            final Object scheduler = call(entity, "getScheduler");
            if (scheduler != null) {
                // The retired callback is empty, so a task whose entity is gone is dropped
                // silently.
                invoke(scheduler, "run", 3, plugin, consumer(runnable), (Runnable) () -> {});
            }
        } else {
            Bukkit.getScheduler().runTask(plugin, runnable);
        }
    }

    /**
     * Runs a delayed entity owned task; on Folia the retired callback does nothing.
     *
     * @param entity   entity whose scheduler owns the task
     * @param runnable task to run
     * @param delay    delay in ticks, at least one
     */
    public void runAtEntityLater(final Entity entity, final Runnable runnable, final long delay) {
        final long safeDelay = Math.max(1L, delay);
        if (folia) {
            final Object scheduler = call(entity, "getScheduler");
            if (scheduler != null) {
                invoke(scheduler, "runDelayed", 4, plugin, consumer(runnable), (Runnable) () -> {}, safeDelay);
            }
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, runnable, safeDelay);
        }
    }

    /**
     * Runs a location owned repeating task until its body returns false.
     *
     * @param location location whose regional scheduler owns the job
     * @param delay    initial delay in ticks
     * @param period   interval in ticks
     * @param body     returns true to continue and false to cancel
     * @return task handle, also usable to stop the loop externally
     */
    public Task repeatAt(final Location location, final long delay, final long period,
                         final BooleanSupplier body) {
        // Single-element arrays let the lambda see the handle and flag that are set after it is
        // created.
        final Task[] handle = new Task[1];
        final boolean[] finished = {false};

        handle[0] = locationTimer(location, () -> {
            // The flag keeps the body from running again if a run is already queued when cancel is
            // called.
            if (finished[0]) {
                return;
            }
            if (!body.getAsBoolean()) {
                finished[0] = true;
                // The handle is still null if the first run happens before locationTimer returns.
                if (handle[0] != null) {
                    handle[0].cancel();
                }
            }
        }, delay, period);

        // This is the tracking wrapper, so cancelling it also removes the job from tracked.
        return handle[0];
    }

    /**
     * Runs an asynchronous task.
     *
     * @param runnable task to run
     */
    public void runAsync(final Runnable runnable) {
        if (folia) {
            invoke(asyncScheduler, "runNow", 2, plugin, consumer(runnable));
        } else {
            new BukkitRunnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            }.runTaskAsynchronously(plugin);
        }
    }

    /** Cancels every scheduled job owned by the plugin. */
    public void cancelAll() {
        // Each cancel is guarded so that one failing handle does not stop the rest.
        for (final Task task : tracked) {
            try {
                task.cancel();
            } catch (final RuntimeException ignored) {
            }
        }
        tracked.clear();
        if (folia) {
            // Only the global and async schedulers are cancelled per plugin. Region timers are
            // covered by the tracked handles above.
            invoke(globalScheduler, "cancelTasks", 1, plugin);
            invoke(asyncScheduler, "cancelTasks", 1, plugin);
        } else {
            Bukkit.getScheduler().cancelTasks(plugin);
        }
    }

    /**
     * The raw task is stored and the caller gets a wrapper that cancels it and then untracks it.
     */
    private Task track(final Task task) {
        tracked.add(task);
        return () -> {
            task.cancel();
            tracked.remove(task);
        };
    }

    private Task foliaTask(final Object handle) {
        if (handle == null) {
            // A null handle from a failed reflective call gets a cancel that does nothing.
            return () -> {};
        }
        return () -> invoke(handle, "cancel", 0);
    }

    private static Consumer<Object> consumer(final Runnable runnable) {
        // Folia passes the running task to the consumer. It is discarded here.
        return ignored -> runnable.run();
    }

    private static boolean detectFolia() {
        try {
            // This class exists only on Folia servers.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (final ClassNotFoundException ignored) {
            return false;
        }
    }

    private Object call(final Object target, final String method) {
        // A Class target means a static method, so it is invoked with a null receiver.
        final Object instance = target instanceof Class ? null : target;
        final Class<?> type = target instanceof Class<?> typedClass ? typedClass : target.getClass();
        try {
            final Method found = type.getMethod(method);
            found.setAccessible(true);
            return found.invoke(instance);
        } catch (final ReflectiveOperationException exception) {
            plugin.getLogger().log(Level.WARNING, "Folia scheduler lookup failed: " + method, exception);
            // A null result here turns every later invoke on this scheduler into a silent no-op.
            return null;
        }
    }

    private Object invoke(final Object target, final String name, final int argCount, final Object... args) {
        if (target == null) {
            return null;
        }
        // The first public method that matches name and parameter count wins. Argument types are
        // not checked, so a mismatch surfaces as an IllegalArgumentException and is logged.
        for (final Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (final ReflectiveOperationException | IllegalArgumentException exception) {
                    plugin.getLogger().log(Level.WARNING, "Folia scheduler call failed: " + name, exception);
                    return null;
                }
            }
        }
        // If no method matches, the call is skipped silently.
        return null;
    }
}

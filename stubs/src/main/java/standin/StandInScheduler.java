// Stand-in server part: tasks run only on ticks (the next tick at the earliest); async tasks run at once.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInScheduler implements BukkitScheduler {

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {

        private final int id = nextId++;
        private final Plugin owner;
        private final Runnable body;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.due = currentTick + Math.max(1, delay);
        }

        @Override
        public void cancel() {
            synchronized (StandInScheduler.this) {
                cancelled = true;
                tasks.remove(this);
            }
        }
    }

    /** How many tasks are waiting. */
    public synchronized int pending() {
        return tasks.size();
    }

    void tick() {
        List<Task> due;
        synchronized (this) {
            currentTick++;
            due = new ArrayList<>();
            for (Task task : tasks) {
                if (task.due <= currentTick) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingLong((Task task) -> task.due).thenComparingInt(task -> task.id));
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            synchronized (this) {
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
            }
            try {
                task.body.run();
            } catch (RuntimeException exception) {
                server.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName()
                        + " generated an exception", exception);
            }
        }
    }

    private synchronized BukkitTask add(Plugin plugin, Runnable body, long delay, long period) {
        Task task = new Task(plugin, body, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // The body runs at once on the calling thread, before this returns, whereas Bukkit runs
        // asynchronous tasks on a separate thread pool; the returned task is already marked
        // cancelled.
        Task done = new Task(plugin, task, 0, 0);
        done.cancelled = true;
        task.run();
        return done;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> {
            task.cancelled |= task.owner == plugin;
            return task.owner == plugin;
        });
    }
}

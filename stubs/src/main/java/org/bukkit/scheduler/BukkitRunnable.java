// Stand-in for the Bukkit type of this name: a runnable that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        }
        task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
        return task;
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
        }
    }
}

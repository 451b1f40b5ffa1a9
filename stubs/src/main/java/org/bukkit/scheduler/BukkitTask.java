// Stand-in for the Bukkit type of this name.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    boolean isCancelled();

    void cancel();
}

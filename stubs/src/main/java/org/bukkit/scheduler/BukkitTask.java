// Stand-in for the Bukkit type of this name.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}

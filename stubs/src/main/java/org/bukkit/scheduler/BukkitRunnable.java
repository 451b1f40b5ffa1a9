// Stand-in for the Bukkit type of this name: a runnable that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskAsynchronously(Plugin plugin) {
        return Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }
}

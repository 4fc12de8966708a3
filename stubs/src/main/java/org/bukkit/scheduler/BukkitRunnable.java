// Stand-in for Bukkit's BukkitRunnable (cancel() works inside run())
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    volatile BukkitTask task;

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    public BukkitTask runTask(Plugin p) { return Bukkit.getScheduler().runTask(p, this); }
    public BukkitTask runTaskAsynchronously(Plugin p) { return Bukkit.getScheduler().runTaskAsynchronously(p, this); }

    public BukkitTask runTaskTimerAsynchronously(Plugin p, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimerAsynchronously(p, this, delay, period);
    }
}

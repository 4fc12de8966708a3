// Stand-in for Bukkit's BukkitTask
package org.bukkit.scheduler;

import java.util.concurrent.Future;

public class BukkitTask {
    private final int id;
    volatile boolean cancelled;
    volatile Future<?> future;

    BukkitTask(int id) {
        this.id = id;
    }

    public int getTaskId() { return id; }

    public void cancel() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) f.cancel(false);
    }
}

// Stand-in for Bukkit's BukkitTask
package org.bukkit.scheduler;

import java.util.concurrent.Future;
import org.bukkit.plugin.Plugin;

public class BukkitTask {
    private final int id;
    private final Plugin owner;
    private final boolean sync;
    volatile boolean cancelled;
    volatile Future<?> future;

    BukkitTask(int id, Plugin owner, boolean sync) {
        this.id = id;
        this.owner = owner;
        this.sync = sync;
    }

    public int getTaskId() { return id; }
    public Plugin getOwner() { return owner; }
    public boolean isSync() { return sync; }
    public boolean isCancelled() { return cancelled; }

    public void cancel() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) f.cancel(false);
    }
}

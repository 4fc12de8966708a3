// Stand-in for Bukkit's scheduler: main thread = one scheduled executor (1 tick = 50 ms), async = a pool
package org.bukkit.scheduler;

import java.io.PrintStream;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final PrintStream out;
    private final AtomicInteger ids = new AtomicInteger();
    private volatile Thread mainThread;
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> mainThread = thread(r, "Server thread"));
    /**
     * Async work shares four threads; Bukkit's async pool grows as needed.
     */
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(4, r -> thread(r, "Scheduler async"));

    public BukkitScheduler(PrintStream out) { this.out = out; }

    private static Thread thread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, r, true, 0, 0); }
    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, r, true, delay, 0); }
    public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return schedule(p, r, false, 0, 0); }
    public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, false, delay, period); }

    /**
     * Accepts a null or disabled plugin, both of which Bukkit rejects when the task is scheduled.
     */
    private BukkitTask schedule(Plugin p, Runnable r, boolean sync, long delay, long period) {
        BukkitTask t = new BukkitTask(ids.incrementAndGet());
        if (r instanceof BukkitRunnable b) {
            if (b.task != null) throw new IllegalStateException("Already scheduled as " + b.task.getTaskId());
            b.task = t;
        }
        Runnable w = () -> {
            if (t.cancelled || (p != null && !p.isEnabled())) return; // a disabled plug-in's tasks are dropped
            try {
                r.run();
            } catch (Throwable e) {
                out.println("WARNING Task #" + t.getTaskId() + " for " + (p == null ? "server" : p.getName()) + " generated an exception");
                e.printStackTrace(out);
            }
        };
        ScheduledExecutorService ex = sync ? main : async;
        try {
            // Timings use wall-clock milliseconds rather than server ticks, and a period of zero
            // or less runs once, where Bukkit treats a period of zero as one tick.
            t.future = period > 0 ? ex.scheduleAtFixedRate(w, Math.max(0, delay) * 50, period * 50, TimeUnit.MILLISECONDS)
                    : ex.schedule(w, Math.max(0, delay) * 50, TimeUnit.MILLISECONDS);
            if (t.cancelled) t.future.cancel(false);
        } catch (RejectedExecutionException e) {
            t.cancelled = true; // server stopped
        }
        return t;
    }

    /** stand-in: true on the main (server) thread */
    public boolean isMainThread() { return Thread.currentThread() == mainThread; }

    /** stand-in: run on the main thread and wait for it (runs directly when already on it) */
    public void runAndWait(Runnable r) {
        if (isMainThread()) {
            r.run();
            return;
        }
        try {
            main.submit(r).get();
        } catch (ExecutionException e) {
            out.println("SEVERE Error on the main thread");
            e.getCause().printStackTrace(out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** stand-in: stop both executors */
    public void shutdown() {
        main.shutdownNow();
        async.shutdownNow();
        try {
            main.awaitTermination(2, TimeUnit.SECONDS);
            async.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

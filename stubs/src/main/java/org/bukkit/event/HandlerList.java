// Stand-in for Bukkit's HandlerList: copy-on-write, so dispatch iterates a snapshot
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<Registered> handlers = new CopyOnWriteArrayList<>();

    public HandlerList() { ALL.add(this); }

    /**
     * Handlers run in registration order; Bukkit sorts them by event priority.
     */
    public void register(Registered r) { handlers.add(r); }
    public void unregister(Listener listener) { handlers.removeIf(r -> r.listener() == listener); }
    public void unregister(Plugin plugin) { handlers.removeIf(r -> r.plugin() == plugin); }
    public static void unregisterAll(Plugin plugin) { ALL.forEach(h -> h.unregister(plugin)); }

    /** iterating this list sees a snapshot */
    public List<Registered> getRegisteredListeners() { return handlers; }

    public record Registered(Listener listener, Plugin plugin, Method method, boolean ignoreCancelled) {
    }
}

// Stand-in for Bukkit's PluginManager: plug-ins, disabling, @EventHandler registration and dispatch
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final PrintStream out;

    public PluginManager(PrintStream out) { this.out = out; }

    public synchronized void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
    public synchronized Plugin getPlugin(String name) { return plugins.get(name); }

    /** onDisable, then the plug-in's listeners, channels and services go; the scheduler drops its tasks */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling", t);
        }
        HandlerList.unregisterAll(plugin);
        Bukkit.getServer().getMessenger().unregisterIncomingPluginChannel(plugin);
        Bukkit.getServer().getMessenger().unregisterOutgoingPluginChannel(plugin);
        Bukkit.getServicesManager().unregisterAll(plugin);
    }

    /**
     * Registers even when the plugin is disabled, where Bukkit throws.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new HashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.isBridge() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlerList(m.getParameterTypes()[0]).register(new HandlerList.Registered(listener, plugin, m, h.ignoreCancelled()));
        }
    }

    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method g = c.getDeclaredMethod("getHandlerList");
                g.setAccessible(true);
                return (HandlerList) g.invoke(null);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No static getHandlerList() in " + type.getName());
    }

    /**
     * Unlike Bukkit, does not skip handlers of disabled plugins or check that the calling thread
     * suits the event.
     */
    public void callEvent(Event event) {
        for (HandlerList.Registered r : event.getHandlers().getRegisteredListeners()) {
            if (r.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                out.println("SEVERE Could not pass event " + event.getEventName() + " to " + r.plugin().getName());
                (e.getCause() != null ? e.getCause() : e).printStackTrace(out);
            }
        }
    }
}

// Stand-in for Bukkit's ServicesManager: one provider per service
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();

    /**
     * Ignores priority and replaces any earlier provider; Bukkit keeps several by priority.
     */
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.put(service, new RegisteredServiceProvider<>(provider, plugin));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    public void unregisterAll(Plugin plugin) { services.values().removeIf(r -> r.getPlugin() == plugin); }
}

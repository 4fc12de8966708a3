// Stand-in for Bukkit's ServicesManager: keeps the highest-priority provider
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        RegisteredServiceProvider<?> old = services.get(service);
        if (old == null || old.getPriority().compareTo(priority) <= 0) {
            services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    public void unregisterAll(Plugin plugin) { services.values().removeIf(r -> r.getPlugin() == plugin); }
}

// Stand-in for Bukkit's RegisteredServiceProvider
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;
    private final ServicePriority priority;
    private final Plugin plugin;

    public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
        this.provider = provider;
        this.priority = priority;
        this.plugin = plugin;
    }

    public T getProvider() { return provider; }
    public ServicePriority getPriority() { return priority; }
    public Plugin getPlugin() { return plugin; }
}

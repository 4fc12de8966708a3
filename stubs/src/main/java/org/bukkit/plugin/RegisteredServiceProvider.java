// Stand-in for Bukkit's RegisteredServiceProvider
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;
    private final Plugin plugin;

    /**
     * Keeps no service class or priority.
     */
    public RegisteredServiceProvider(T provider, Plugin plugin) {
        this.provider = provider;
        this.plugin = plugin;
    }

    public T getProvider() { return provider; }
    public Plugin getPlugin() { return plugin; }
}

// Stand-in for Bukkit's InvalidConfigurationException
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    /**
     * Bukkit also offers no-argument, message-only and cause-only constructors.
     */
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for Bukkit's @EventHandler
package org.bukkit.event;

import java.lang.annotation.*;

/**
 * Lacks Bukkit's priority element.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    boolean ignoreCancelled() default false;
}

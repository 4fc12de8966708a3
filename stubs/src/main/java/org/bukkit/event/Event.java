// Stand-in for Bukkit's Event: each event class has its own static HandlerList
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();

    public String getEventName() { return getClass().getSimpleName(); }
}

// Stand-in for Bukkit's PersistentDataType (a type tag only)
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>();

    private PersistentDataType() { }
}

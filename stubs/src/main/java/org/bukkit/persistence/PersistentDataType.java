// Stand-in for Bukkit's PersistentDataType (a type tag only)
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);
    public static final PersistentDataType<Long, Long> LONG = new PersistentDataType<>(Long.class);
    public static final PersistentDataType<Double, Double> DOUBLE = new PersistentDataType<>(Double.class);
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complex;

    private PersistentDataType(Class<C> complex) { this.complex = complex; }

    public Class<C> getComplexType() { return complex; }
}

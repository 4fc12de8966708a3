// 替身：ProtocolLib 的 StructureModifier（包里某一类型的字段，按序号读写）
package com.comphenix.protocol.reflect;

public class StructureModifier<T> {
    private final Object[] fields;

    public StructureModifier(int size) {
        fields = new Object[size];
    }

    @SuppressWarnings("unchecked")
    public T read(int i) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException here. ProtocolLib throws
        // FieldAccessException.
        return (T) fields[i];
    }

    public StructureModifier<T> write(int i, T value) {
        fields[i] = value;
        return this;
    }

    public int size() {
        return fields.length;
    }
}

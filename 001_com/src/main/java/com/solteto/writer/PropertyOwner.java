package com.solteto.writer;

/**
 * Holder of cell properties: its own values, the values it inherits, and a reset of its own.
 */
public interface PropertyOwner extends AttributeSource {
    void setValue(int key, Object value);

    Object getDirectValue(int key);

    Object getInheritedValue(int key);

    void resetProperties();

    @Override
    default Object getAttribute(int key) {
        return getDirectValue(key);
    }
}

/*
 * Pairs an int key with an arbitrary object value, both fixed in the constructor with no setters.
 */
package com.solteto.writer;

/**
 * Value with an integer key.
 */
class IndexedValue
{
    IndexedValue(int k, Object val)
    {
        key = k;
        value = val;
    }

    int getKey()
    {
        return key;
    }

    Object getValue()
    {
        return value;
    }

    private int key;
    private Object value;
}

package com.solteto.writer;

/** Gives the value of a named merge or placeholder field, "" when there is none. */
interface FieldValueSource {
    String getFieldValue(String key);

    default String getValue(String name) {
        return getFieldValue(name);
    }
}

package com.solteto.writer;

import app.chart.Strings;

/**
 * A name and value pair.
 */
public class NamedValue implements Cloneable {
    private String name;
    private String value;

    /**
     * Initializes a new instance of the NamedValue class with the given name and value.
     */
    public NamedValue(String name, String value) {
        // The name is stored unchecked; only the value is checked for null.
        this.name = name;
        Strings.checkNotNull(value, "value");
        this.value = value;
    }

    /**
     * Returns a copy of this value.
     */
    NamedValue copy() {
        // The clone shares the name and value strings. Strings cannot change, so the copy stays
        // independent.
        return (NamedValue) cloneValue();
    }

    /**
     * Gets the name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the value of the NamedValue.
     */
    public String getValue() {
        return this.value;
    }

    protected Object cloneValue() {

        try {
            // This class implements Cloneable, so the failure is not expected; it is rethrown
            // unchecked if it happens.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

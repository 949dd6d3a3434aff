/*
 * Holds the layout defaults used for revision display. copyState clones the holder and sets
 * properties to properties.copy(), so the copy holds a separate LayoutDefaults reference.
 */
package com.solteto.writer;

public class RevisionSettings implements Cloneable {

    private LayoutDefaults properties = new LayoutDefaults();

    RevisionSettings() {
    }

    RevisionSettings copyState() {
        RevisionSettings copy = (RevisionSettings) cloneState();
        copy.properties = properties.copy();
        return copy;
    }

    public LayoutDefaults getProperties() {
        return properties;
    }

    protected Object cloneState() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.solteto.writer;

public class StyleState2 implements Cloneable {

    private LayoutDefaults properties = new LayoutDefaults();

    StyleState2() {
    }

    /**
     * clone() alone would share properties with the original, so the copy gets its own object from
     * properties.copy().
     */
    StyleState2 copyState() {
        StyleState2 copy = (StyleState2) cloneState();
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

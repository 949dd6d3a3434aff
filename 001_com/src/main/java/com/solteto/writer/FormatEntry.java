/*
 * Stores a style id, a level and four flags. After construction only flagD and flagF can change,
 * and copy returns a field-by-field clone whose fields are all primitives.
 */
package com.solteto.writer;

class FormatEntry implements Cloneable {
    private int styleId;
    private int level;
    private boolean flagB;
    private boolean flagD;
    private boolean flagF;
    private boolean flagC;

    /**
     * Arguments come in the order styleId, flagB, flagC, flagD, level, flagF, which is not the
     * field order. Style id 4094 is rejected with IllegalArgumentException.
     */
    FormatEntry(int styleId, boolean flagB, boolean flagC, boolean flagD, int level, boolean flagF) {
        if(styleId == 4094) {
            throw new IllegalArgumentException("Parameter name: styleIdentifier");
        }

        this.styleId = styleId;
        this.level = level;
        this.flagB = flagB;
        this.flagD = flagD;
        this.flagF = flagF;
        this.flagC = flagC;
    }

    FormatEntry copy() {
        return (FormatEntry)cloneInstance();
    }

    void setFlagD(boolean value) {
        flagD = value;
    }

    int getStyleId() {
        return styleId;
    }

    void setFlagF(boolean value) {
        flagF = value;
    }

    boolean isFlagB() {
        return flagB;
    }

    boolean isFlagC() {
        return flagC;
    }

    boolean isFlagD() {
        return flagD;
    }

    int getLevel() {
        return level;
    }

    boolean isFlagF() {
        return flagF;
    }

    /**
     * The class implements Cloneable, so clone is not expected to fail. The checked exception is
     * rewrapped as IllegalStateException.
     */
    protected Object cloneInstance() {
        try {
            return this.clone();
        } catch(CloneNotSupportedException exc) {
            throw new IllegalStateException(exc);
        }
    }
}

package com.solteto.writer;

/**
 * Cloneable is required for the Object.clone call in cloneObject to succeed. Both fields are ints,
 * so the shallow clone is a fully independent copy.
 */
public class Extent implements Cloneable {

    private int start;
    private int end;

    /**
     * Initializes a new instance of the Extent class.
     */
    Extent() {
    }

    /**
     * Returns a copy of this instance.
     */
    Extent copy() {
        return (Extent)this.cloneObject();
    }

    /**
     * Sets the start.
     */
    void setStart(int value) {
        this.start = value;
    }

    /**
     * Gets the start.
     */
    int getStart() {
        return this.start;
    }

    /**
     * Sets the end.
     */
    void setEnd(int value) {
        this.end = value;
    }

    /**
     * Gets the end.
     */
    int getEnd() {
        return this.end;
    }

    /**
     * Returns a Copy of this instance.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable. Wrapping it unchecked lets
            // copy() do without a throws clause.
            throw (new IllegalStateException(e));
        }
    }

}

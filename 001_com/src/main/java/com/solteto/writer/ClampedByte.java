/*
 * Holds an int kept within 0..255 and acts as a Chainable whose advance returns a shallow clone
 * and whose isTerminal is always false.
 */
package com.solteto.writer;

class ClampedByte implements Chainable, Cloneable {
    private int _value;

    int getValue() {
        return _value;
    }

    /**
     * Out-of-range input is clamped, not rejected: 300 stores 255 and -5 stores 0.
     */
    void setValue(int alpha) {
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        this._value = alpha;
    }

    boolean isZero() {
        return ((_value == 0));
    }

    protected Object cloneValue() {
        try {
            return clone();
        } catch (CloneNotSupportedException x) {
            throw new IllegalStateException(x);
        }
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public Chainable advance() {
        return (Chainable) cloneValue();
    }
}

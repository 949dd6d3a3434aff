package com.solteto.writer;

import java.io.IOException;

/**
 * Value of an on/off run property. Besides on and off it can stand for the value the style gives
 * (INHERITED) or for the opposite of it (CLEARED); resolve turns those two into on or off.
 */
final class ToggleValue {
    static final ToggleValue OFF = new ToggleValue();
    static final ToggleValue ON = new ToggleValue();
    static final ToggleValue INHERITED = new ToggleValue();
    static final ToggleValue CLEARED = new ToggleValue();
    // the names callers give the plain values
    static final ToggleValue EMPTY = OFF;
    static final ToggleValue UNSET = OFF;
    static final ToggleValue DEFAULT_VALUE = OFF;
    static final ToggleValue defaultValue = OFF;
    static final ToggleValue ENABLED = ON;

    private ToggleValue() {
    }

    static ToggleValue of(boolean on) {
        return on ? ON : OFF;
    }

    /** True only for ON; an unresolved INHERITED or CLEARED reads as off. */
    boolean getValue() {
        return this == ON;
    }

    /**
     * ON and OFF stand as they are. INHERITED takes the value the source gives the property, and
     * CLEARED the opposite of it.
     */
    ToggleValue resolve(Object source, int key) throws IOException {
        if (this == ON || this == OFF) {
            return this;
        }
        Object base = null;
        if (source instanceof DocumentContext3) {
            base = ((DocumentContext3) source).loadValue(key);
        } else if (source instanceof AttributeSource) {
            base = ((AttributeSource) source).lookup(key);
        }
        if (base instanceof ToggleValue && base != this) {
            base = ((ToggleValue) base).resolve(null, key);
        }
        boolean on = base == ON || Boolean.TRUE.equals(base);
        return of(this == INHERITED ? on : !on);
    }
}

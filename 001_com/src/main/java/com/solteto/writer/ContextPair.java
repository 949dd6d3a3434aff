/*
 * Holds a MeasureState and a Dimensions, both created in the constructor and exposed only through
 * getters.
 */
package com.solteto.writer;

class ContextPair {
    private MeasureState styles;
    private Dimensions settings;

    ContextPair() {
        super();
        this.styles = new MeasureState();
        this.settings = new Dimensions();
    }

    MeasureState getStyles() {
        return this.styles;
    }

    Dimensions getSettings() {
        return this.settings;
    }
}

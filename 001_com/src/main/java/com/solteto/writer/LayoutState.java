package com.solteto.writer;

/**
 * Holds a requested mode and spec that can be committed to the active ones.
 */
class LayoutState {
    private WidthValue mode = WidthValue.AUTO;
    /**
     * activeMode and activeSpec stay null until commit or setActiveMode is called.
     */
    private WidthValue activeMode;
    private DoubleSize spec = new DoubleSize();
    private DoubleSize activeSpec;
    private double ratio;

    /**
     * Commits current state to active.
     */
    void commit() {
        this.activeMode = this.mode;
        this.activeSpec = this.spec.copy();
    }

    void setRatio(double ratio) { this.ratio = ratio; }

    /**
     * Sets requested mode.
     */
    void setMode(WidthValue mode) {
        this.mode = mode;
    }

    WidthValue getMode() { return mode; }

    void setActiveMode(WidthValue mode) {
        this.activeMode = mode;
    }

    DoubleSize getSpec() {
        return spec;
    }

    /**
     * Active mode.
     */
    WidthValue getActiveMode() { return activeMode; }

    DoubleSize getActiveSpec() {
        return activeSpec;
    }

    double getRatio() { return ratio;  }

    /**
     * Clamps specified dimensions to minimum.
     */
    void clampSpec() {
        // Width and height have a floor of 0.75; a width of 0.5 becomes 0.75, while 2.0 stays 2.0.
        getSpec().setWidth(Math.max(getSpec().getWidth(), 0.75));
        getSpec().setHeight(Math.max(getSpec().getHeight(), 0.75));
    }

}

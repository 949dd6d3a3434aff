package app.chart;

/**
 * Holds a set of layout flags.
 */
class LayoutOptions {
    /**
     * The five flags start false and only have setters. Nothing in this class reads them back.
     */
    private boolean snapToGrid;
    private boolean showLabels;
    private boolean showAxes;
    private boolean autoScale;
    private boolean animate;

    /**
     * Sets the grid snap flag
     *
     * @param useGridRange the new flag value
     */
    void setSnapToGrid(boolean useGridRange) {
        // The parameter name differs from the field, but the value is stored unchanged as the grid
        // snap flag.
        this.snapToGrid = useGridRange;
    }

    /**
     * Sets the label flag
     *
     * @param showLabels the new flag value
     */
    void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    /**
     * Sets the axis flag
     *
     * @param showAxes the new flag value
     */
    void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    /**
     * Sets the auto-scale flag.
     *
     * @param autoScale the new flag value
     */
    void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    /**
     * Sets the animation flag.
     *
     * @param animate the new flag value
     */
    void setAnimate(boolean animate) {
        this.animate = animate;
    }
}

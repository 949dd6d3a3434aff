package app.chart;

/**
 * Title of an axis that has a scaling factor assigned.
 * 
 */
class ScaleFormat implements Renderable {
    private NoOpAxis axis;
    private AxisModel format;

    private int magnitude = 0;
    private double factor = 1.0d;

    /**
     * Factors below 1e-9 or above 9.9999999999e10 use the short format; the rest use high
     * precision.
     */
    private String formatValue() {
        double factor = getFactor();
        return ((factor < 1.0E-9d) || (factor > 9.9999999999E10d)) ? Formats.formatDoubleShort(factor) : Formats.formatDoubleHighPrecision(factor);
    }

    @Override
    public void prepare() {
        // Sets the label only once: an axis that already has a label style keeps it.
        if ((getAxisValue() != null) && (getAxisValue().getLabelStyle() == null)) {
            getAxisValue().setLabelStyle(ChartHelper.fromText(getLabel()));
        }
    }

    /**
     * Sets the factor value for this instance.
     * 
     * @param factor to be set
     */
    public void setFactor(double factor) {
        this.factor = factor;
    }

    /**
     * Sets magnitude type for this instance.
     * 
     * @param magnitude to be set
     */
    public void setMagnitude(int magnitude) {
        this.magnitude = magnitude;
    }

    /**
     * Sets axis instance for this instance.
     * 
     * @param axis to be set
     */
    public void setAxis(NoOpAxis axis) {
        this.axis = axis;
    }

    /**
     * Initialize format for this instance.
     * 
     * @param f format to be set
     */
    void setFormat(AxisModel f) {
        format = f;
    }

    @Override
    public TrendlineSettings getTitle() {
        return getAxisValue();
    }

    @Override
    public int getLayoutType() {
        // Positions 0, 1 and 2 map to 5, 6 and 7; anything else stays 4. setFormat must run first,
        // since a null format throws NullPointerException.
        int type = 4;
        switch (format.getPosition()) {
            case 0:
                type = 5;
                break;
            case 1:
                type = 6;
                break;
            case 2:
                type = 7;
                break;
        }
        return type;
    }

    @Override
    public boolean isSkipped() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * Returns stored axis value.
     * 
     * @return stored axis value
     */
    public NoOpAxis getAxisValue() {
        return axis;
    }

    /**
     * Return value of label for axis value.
     * 
     * @return value of label
     */
    String getLabel() {
        String label;
        // Magnitudes 1, 3, 5, 8 and 9 get a word; others print the factor, so magnitude 2 reads as
        // "x" followed by 1e8 formatted.
        switch (magnitude) {
            case 1:
                label = "Billions";
                break;
            case 3:
                label = "Hundreds";
                break;
            case 5:
                label = "Millions";
                break;
            case 8:
                label = "Thousands";
                break;
            case 9:
                label = "Trillions";
                break;
            default:
                label = StringUtils.format("x {0}", new Object[]{formatValue()});
                break;
        }
        return label;
    }

    /**
     * Return factor value by its magnitude property.
     * 
     * @return factor value by its magnitude
     */
    double getFactor() {
        double result = 1.0d;
        // A factor set to anything but about 1.0 wins over the magnitude. A factor of 1.0 defers
        // to the magnitude, and unknown magnitudes give 1.
        if (!MathUtil.approximatelyEquals(factor, 1.0d)) {
            result = factor;
        } else {
            switch (magnitude) {
                case 1:
                    result = 1.0E9d;
                    break;
                case 2:
                    result = 1.0E8d;
                    break;
                case 3:
                    result = 100.0d;
                    break;
                case 4:
                    result = 100000.0d;
                    break;
                case 5:
                    result = 1000000.0d;
                    break;
                case 6:
                    result = 1.0E7d;
                    break;
                case 7:
                    result = 10000.0d;
                    break;
                case 8:
                    result = 1000.0d;
                    break;
                case 9:
                    result = 1.0E12d;
                    break;
            }
        }
        return result;
    }
}

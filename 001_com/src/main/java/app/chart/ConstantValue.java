package app.chart;

/**
 * Data point item with a fixed value and a visibility flag.
 * 
 */
class ConstantValue extends DataPoint {
    private float value;
    private boolean visible;

    /**
     * Creates new visible instance of ConstantValue from given float value.
     * 
     * @param index number of data point in data sequence
     * @param value float value
     */
    public ConstantValue(int index, float value) {
        this(index, value, true);
    }

    /**
     * Creates new instance of ConstantValue from given float value and visibility flag.
     * 
     * @param index number of data point in data sequence
     * @param value float value
     * @param visible flag indicating if this instance is to be visible
     */
    public ConstantValue(int index, float value, boolean visible) {
        // The superclass receives 0 as its second argument; the value itself lives only in this
        // class.
        super(index, 0);
        this.value = value;
        this.visible = visible;
    }

    @Override
    boolean isShown() {
        return visible;
    }

    @Override
    String getText() {
        // The text is always empty, whatever the value.
        return "";
    }

    @Override
    float getValue() {
        return value;
    }

    @Override
    boolean isMissing() {
        // Never reported missing, whether hidden or not.
        return false;
    }
}

package app.chart;

/**
 * Table entry with table style parameters.
 */
class StyleEntry {
    /**
     * The getters return these same references, so a change to a returned style shows in every
     * holder of this entry.
     */
    private OffsetNumericStyle dataStyle;
    private LabelSpec valueStyle;
    private AuxStyle secondaryStyle;

    /**
     * Creates new style entry with given parameters.
     * 
     * @param dataStyle parameters for data style. Can be <code>null</code>
     */
    StyleEntry(OffsetNumericStyle dataStyle) {
        // Leaves the value and secondary styles null.
        this(dataStyle, null, null);
    }

    /**
     * Creates new style entry with given parameters.
     * 
     * @param dataStyle parameters for data style. Can be <code>null</code>
     * @param valueStyle parameters for value style. Can be <code>null</code>
     * @param secondaryStyle parameters for secondary style. Can be <code>null</code>
     */
    StyleEntry(OffsetNumericStyle dataStyle, LabelSpec valueStyle, AuxStyle secondaryStyle) {
        this.dataStyle = dataStyle;
        this.valueStyle = valueStyle;
        this.secondaryStyle = secondaryStyle;
    }

    /**
     * Returns parameters for data style.
     * 
     * @return parameters for data style.
     */
    OffsetNumericStyle getDataStyle() {
        return dataStyle;
    }

    /**
     * Returns parameters for value style.
     * 
     * @return parameters for value style.
     */
    LabelSpec getValueStyle() {
        return valueStyle;
    }

    /**
     * Returns parameters for secondary style.
     * 
     * @return parameters for secondary style.
     */
    AuxStyle getSecondaryStyle() {
        return secondaryStyle;
    }
}

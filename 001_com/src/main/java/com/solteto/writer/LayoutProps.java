package com.solteto.writer;

import app.chart.Units;

/**
 * An adapter class for paragraph attributes.
 *
 */
public class LayoutProps {

    private PropertyContainer props;

    /**
     * Initializes a new instance of the LayoutProps class.
     *
     * @param props The props.
     */
    LayoutProps(PropertyContainer props) {
        // Keeps the passed table itself, so reads see later changes made to it.
        this.props = props;
    }

    /**
     * Sets the specified property value.
     *
     * @param id The identifier.
     * @param value The value.
     */
    private void setProp(int id, Object value) {
        this.props.setProperty(id, value);
    }

    /**
     * Gets the specified property value.
     *
     * @param id The identifier.
     */
    private Object getProp(int id) {
        return this.props.getValue(id);
    }

    /**
     * Gets the paragraph spacing.
     */
    public double getSpacingBefore() {
        // Reads an Integer and converts it to points. If the table yields null for the id, the
        // unboxing throws NullPointerException.
        return Units.emuToPoints((Integer)this.getProp(0x81));
    }

    /**
     * Sets the value returned by {@link #getLineCount()}.
     *
     * @param value The value.
     */
    public void setSpacingBefore(int value) {
        this.setProp(0x85, Integer.valueOf(value));
    }

    /**
     * Gets the paragraph spacing.
     */
    public double getSpacingAfter() {
        return Units.emuToPoints((Integer)this.getProp(0x83));
    }

    /**
     * Gets the first line identent.
     */
    public double getFirstLineIndent() {
        return Units.emuToPoints((Integer)this.getProp(0x82));
    }

    /**
     * Gets the indent from the left.
     */
    public double getLeftIndent() {
        return Units.emuToPoints((Integer)this.getProp(0x84));
    }

    /**
     * Whether the shape's height grows to fit its text (key 190, which the VML writer writes as
     * mso-fit-shape-to-text).
     */
    public boolean isKeepTogether() {
        // A null from the table throws NullPointerException here rather than reading as false.
        return (Boolean)this.getProp(0xbe);
    }

    /**
     * Gets the paragraph alignment.
     */
    public int getAlignment() {
        // Returned as the raw stored int, with no unit conversion.
        return (Integer)this.getProp(0x88);
    }

    /**
     * Gets the count of lines in the paragraph.
     */
    public int getLineCount() {
        return (Integer)this.getProp(0x85);
    }

    /**
     * Gets the outline level.
     */
    int getLevel() {
        return (Integer)this.getProp(0x87);
    }

}

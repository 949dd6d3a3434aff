package com.solteto.writer;

import app.chart.Units;

/**
 * An adapter class for form field attributes.
 *
 */
public class FlagProps {

    private PropertyContainer props;

    /**
     * Initializes a new instance of the FlagProps class.
     *
     * @param props The props.
     */
    FlagProps(PropertyContainer props) {
        // Keeps the passed table itself, so reads see later changes made to it.
        this.props = props;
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
     * Gets a value indicating whether the form element should be hidden
     */
    public boolean isHidden() {
        // Boolean getters unbox the stored value. A null from the table throws
        // NullPointerException rather than reading as false.
        return (Boolean)this.getProp(0xf1);
    }

    /**
     * Gets a value, indicating whether the field is locked so no changes may be made.
     */
    public boolean isLocked() {
        return (Boolean)this.getProp(0xf5);
    }

    /**
     * Gets the form field label string.
     */
    public String getTitle() {
        // String getters pass a null value through unchanged.
        return (String)this.getProp(0xc5);
    }

    /**
     * Gets a value, indicating whether this instance should not allow
     * changes by the user
     */
    public boolean isReadOnly() {
        return (Boolean)this.getProp(0xfa);
    }

    /**
     * Gets a value, indicating whether this instance should prevent this field from being exited without a value
     */
    public boolean isRequired() {
        return (Boolean)this.getProp(0xfb);
    }

    /**
     * Gets a value, indicating whether multiline formfield allows end of lines
     */
    public boolean isMultiline() {
        return (Boolean)this.getProp(0xf6);
    }

    /**
     * Gets a value, indicating whether the field is enabled.
     */
    public boolean isEnabled() {
        return (Boolean)this.getProp(0xfc);
    }

    /**
     * Gets a value, indicating whether dropdown items should use a string
     */
    public boolean isVisibleInList() {
        return (Boolean)this.getProp(0xff);
    }

    /**
     * Gets the string representing form's help message for user
     */
    public String getDescription() {
        return (String)this.getProp(0xc0);
    }

    /**
     * Gets the width.
     */
    public double getWidth() {
        // 16.16 fixed point value
        int i1616Val = (Integer)this.getProp(0xc4);
        // In 16.16 fixed point the high 16 bits are the whole part and the low 16 bits are the
        // fraction. For example, 0x00018000 (98304) is 1.5.
        return Units.fixedPointToDouble(i1616Val);
    }

}

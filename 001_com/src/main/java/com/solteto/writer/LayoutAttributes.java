/*
 * Holds a flat set of layout settings with fixed starting values. Setters write fields directly,
 * copy returns a field-by-field clone, and hasChanges reports whether any field has left its
 * starting value.
 */
package com.solteto.writer;

import app.chart.Strings;

class LayoutAttributes implements Cloneable {
    private int alignment = 0;

    private int spacing = 0;

    private int scale = 1;

    private boolean visible = true;

    private int variant = 0;

    private int marginLeft;

    private int marginRight;

    private int marginTop;

    private int marginBottom;

    private String label = "";

    /**
     * Its starting value is 1, not 0, and hasChanges compares against 1.
     */
    private int displayStyle = 1;

    private int indent;

    private int offset;

    private boolean fixed;

    private int lineWidth = 1440;

    private boolean forced;

    /**
     * Object.clone copies each field, and every field is a primitive or a String, so the copy
     * shares nothing mutable. The class is Cloneable, so the catch only satisfies the checked
     * exception.
     */
    protected Object cloneAttributes() {
       try {
         return this.clone();
       }
       catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
       }
    }

    LayoutAttributes copy() {
        return (LayoutAttributes)cloneAttributes();
    }

    void setAlignment(int value) {
        alignment = value;
    }

    void setLabel(String value) {
        // An empty value is ignored, so this setter cannot put the label back to its starting
        // empty string.
        if (Strings.isNotEmpty(value)) {
            label = value;
        }
    }

    void setVisible(boolean value) {
        visible = value;
    }

    void setSpacing(int value) {
        spacing = value;
    }

    void setFixed(boolean value) {
        fixed = value;
    }

    boolean hasChanges() {
        // True when at least one field differs from its starting value. For example, setScale(2)
        // alone gives true, and setting scale back to 1 gives false again unless another field has
        // changed.
        return ((((((((((((((((alignment != 0) || (spacing != 0)) ||
                (scale != 1)) || !visible) || (variant != 0)) || (marginLeft != 0)) || (marginRight != 0)) ||
                (marginTop != 0)) || (marginBottom != 0)) || !"".equals(label)) ||
                (displayStyle != 1)) || (indent != 0)) || (offset != 0)) ||
                fixed) || (lineWidth != 1440)) || forced);
    }

    int getAlignment() {
        return alignment;
    }

    void setScale(int value) {
        scale = value;
    }

    void setForced(boolean value) {
        forced = value;
    }

    int getSpacing() {
        return spacing;
    }

    void setMarginLeft(int value) {
        marginLeft = value;
    }

    int getScale() {
        return scale;
    }

    void setMarginRight(int value) {
        marginRight = value;
    }

    void setVariant(int value) {
        // Only -1 is rejected; any other int, including other negatives, is stored.
        if ((value == -1)) {
            throw new IllegalArgumentException("This enum value is not allowed.");
        }
        variant = value;
    }

    boolean isVisible() {
        return visible;
    }

    int getMarginLeft() {
        return marginLeft;
    }

    void setMarginTop(int value) {
        marginTop = value;
    }

    int getMarginRight() {
        return marginRight;
    }

    void setMarginBottom(int value) {
        marginBottom = value;
    }

    int getVariant() {
        return variant;
    }

    void setDisplayStyle(int value) {
        // Same rule as setVariant: -1 throws and every other value is stored.
        if ((value == -1)) {
            throw new IllegalArgumentException("This enum value is not allowed.");
        }
        displayStyle = value;
    }

    int getMarginTop() {
        return marginTop;
    }

    void setIndent(int value) {
        indent = value;
    }

    int getMarginBottom() {
        return marginBottom;
    }

    void setOffset(int value) {
        offset = value;
    }

    String getLabel() {
        return label;
    }

    void setLineWidth(int value) {
        lineWidth = value;
    }

    int getDisplayStyle() {
        return displayStyle;
    }

    int getIndent() {
        return indent;
    }

    int getOffset() {
        return offset;
    }

    boolean isFixed() {
        return fixed;
    }

    int getLineWidth() {
        return lineWidth;
    }

    boolean isForced() {
        return forced;
    }
}

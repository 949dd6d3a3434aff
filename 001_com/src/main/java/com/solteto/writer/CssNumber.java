package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringBuilderUtil;

class CssNumber extends CssValue {
    private double value;

    CssNumber(double value) {
        // Kind 3 is the kind that LineHeightResolver casts to CssNumber.
        super(3, value);
        this.value = value;
    }

    void appendTo(StringBuilder builder) {
        // The value is written with two decimals and no unit.
        StringBuilderUtil.appendNonNull(builder, Formats.formatDoubleTwoDecimals(this.value));
    }

    Double getValue() {
        return this.value;
    }

    /**
     * Takes the number as a length in unit 6 (px) and returns it in unit 4 (pt).
     */
    double getRoundedValue() {
        return ValueFactory.dimension(this.value, 6).valueIn(4);
    }
}

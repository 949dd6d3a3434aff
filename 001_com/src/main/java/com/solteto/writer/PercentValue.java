/*
 * A CSS percentage passed to CssValue with kind 5. appendTo prints the number formatted by
 * Formats.formatDoubleTwoDecimals followed by %, and getPercent returns it boxed as a Double.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringBuilderUtil;

class PercentValue extends CssValue {
    private double percent;

    PercentValue(double percent) {
        super(5, percent);
        this.percent = percent;
    }

    @Override
    void appendTo(StringBuilder stringBuilder) {
        StringBuilderUtil.appendFormat(stringBuilder, "{0}%", new Object[]{Formats.formatDoubleTwoDecimals(this.percent)});
    }

    Double getPercent() {
        return percent;
    }
}

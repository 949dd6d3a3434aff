/*
 * Shared base of the four margin longhands, with 0 as the default. It decides which values are
 * accepted and turns a value into points.
 */
package com.solteto.writer;

import app.chart.MathUtil;

abstract class MarginProperty extends IdentifierMatchingProperty {
    private int mode;

    protected MarginProperty(String name, int compatibilityMode) {
        super(name, false, CssValue.zeroDouble);
        this.mode = compatibilityMode;
    }

    /**
     * Accepts lengths (kind 4), percentages (kind 5), "auto" and zero; compatibility mode 2 also
     * accepts bare numbers (kind 3).
     */
    protected boolean accepts(CssValue value) {
        return value.getText() == 4 || value.getText() == 5 || value.matches(CssValue.auto) || value.matches(CssValue.zeroDouble) ||
                this.mode == 2 && value.getText() == 3;
    }

    protected static double resolveLength(CssValue value, double oldWidth, double dimension) {
        switch(value.getText()) {
        case 5:
            // A percentage is relative to the given dimension, e.g. 10% of 500 gives 50.
            return ((PercentValue) value).getPercent() * dimension / 100.0;

        default:
            double width = CssValues.computeValue(value);

            // A value that computes to approximately -Double.MAX_VALUE is replaced by 0.
            if (MathUtil.approximatelyEquals(width, -1.7976931348623157E308)) {
                width = 0.0;
            }

            return width;
        }
    }

    /**
     * Same fallback to 0 as resolveLength, but for a whole value list and with no percentage case.
     */
    static double resolveValue(CssValueList value) {
        double width = CssValues.computeTermValue(value);

        if (MathUtil.approximatelyEquals(width, -1.7976931348623157E308)) {
            width = 0.0;
        }

        return width;
    }
}

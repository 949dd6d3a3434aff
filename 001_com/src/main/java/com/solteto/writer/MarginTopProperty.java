/*
 * Applies margin-top: on a box style it writes the resolved length, taken relative to the style's
 * height, to the top padding; on a paragraph format it sets the left indent.
 */
package com.solteto.writer;

import app.chart.MathUtil;

class MarginTopProperty extends MarginProperty {
    MarginTopProperty(int compatibilityMode) {
        super("margin-top", compatibilityMode);
    }

    void apply(CssValueList terms, BoxStyle style) {
        style.setPaddingTop(resolveLength(terms.first(), style.getPaddingTop(), style.getHeight()));
    }

    void apply(CssValueList terms, ParagraphFormat format) {
        double value = CssValues.computeTermValue(terms);

        // A computed value approximately equal to -Double.MAX_VALUE leaves the paragraph format
        // unchanged.
        if (!MathUtil.approximatelyEquals(value, -1.7976931348623157E308)) {
            format.setPageBreak(false);
            format.setLeftIndent(value);
        }
    }
}

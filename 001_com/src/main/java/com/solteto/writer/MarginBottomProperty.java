/*
 * Applies margin-bottom: on a box style it writes the resolved length, taken relative to the
 * style's height, to the bottom padding; on a paragraph format it sets the right indent.
 */
package com.solteto.writer;

import app.chart.MathUtil;

class MarginBottomProperty extends MarginProperty {
    MarginBottomProperty(int compatibilityMode) {
        super("margin-bottom", compatibilityMode);
    }

    void apply(CssValueList terms, BoxStyle style) {
        style.setPaddingBottom(resolveLength(terms.first(), style.getPaddingBottom(), style.getHeight()));
    }

    void apply(CssValueList terms, ParagraphFormat format) {
        double value = CssValues.computeTermValue(terms);

        // A computed value approximately equal to -Double.MAX_VALUE leaves the paragraph format
        // unchanged.
        if (!MathUtil.approximatelyEquals(value, -1.7976931348623157E308)) {
            format.setWidowControl(false);
            format.setRightIndent(value);
        }
    }
}

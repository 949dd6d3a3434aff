/*
 * Applies margin-left to a box style; percentages are taken relative to the style's width.
 */
package com.solteto.writer;

class MarginLeftProperty extends MarginProperty {
    MarginLeftProperty(int compatibilityMode) {
        super("margin-left", compatibilityMode);
    }

    void apply(CssValueList terms, BoxStyle style) {
        style.setMarginLeft(resolveLength(terms.first(), style.getMarginLeft(), style.getWidth()));
    }
}

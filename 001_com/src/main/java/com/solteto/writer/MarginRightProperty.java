/*
 * Applies margin-right to a box style; percentages are taken relative to the style's width.
 */
package com.solteto.writer;

class MarginRightProperty extends MarginProperty {
    MarginRightProperty(int compatibilityMode) {
        super("margin-right", compatibilityMode);
    }

    void apply(CssValueList terms, BoxStyle style) {
        style.setMarginRight(resolveLength(terms.first(), style.getMarginRight(), style.getWidth()));
    }
}

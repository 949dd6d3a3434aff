/*
 * Validates line-height values: numbers (kind 3), lengths (kind 4), percentages (kind 5) or the
 * keyword "normal".
 */
package com.solteto.writer;

class LineHeightProperty extends IdentifierMatchingProperty {
    LineHeightProperty() {
        super("line-height", true, CssValue.normal);
    }

    protected boolean accepts(CssValue value) {
        return value.getText() == 3 || value.getText() == 4 || value.getText() == 5 || value.matches(CssValue.normal);
    }
}

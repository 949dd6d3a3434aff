/*
 * Validates list-style-type values against a fixed keyword set; "disc" is the default value.
 */
package com.solteto.writer;

class ListStyleTypeProperty extends IdentifierMatchingProperty {
    ListStyleTypeProperty() {
        super("list-style-type", true, CssValue.disc);
    }

    protected boolean accepts(CssValue value) {
        // Any keyword outside these fifteen, or any non-keyword value such as a number or length,
        // is rejected.
        return value.matches(CssValue.disc) || value.matches(CssValue.circle) || value.matches(CssValue.square) ||
                value.matches(CssValue.decimal) || value.matches(CssValue.decimalLeadingZero) || value.matches(CssValue.lowerRoman) ||
                value.matches(CssValue.upperRoman) || value.matches(CssValue.lowerGreek) || value.matches(CssValue.lowerLatin) ||
                value.matches(CssValue.upperLatin) || value.matches(CssValue.armenian) || value.matches(CssValue.georgian) ||
                value.matches(CssValue.lowerAlpha) || value.matches(CssValue.upperAlpha) || value.matches(CssValue.none);
    }
}

/*
 * The 'page' property, defaulting to auto, accepts only values whose getText is 0, other than
 * inherit.
 */
package com.solteto.writer;

class PageSelector extends IdentifierMatchingProperty {
    PageSelector() {
        super("page", false, CssValue.auto);
    }

    @Override
    protected boolean accepts(CssValue value) {
        return value.getText() == 0 && !value.matches(CssValue.inherit);
    }
}

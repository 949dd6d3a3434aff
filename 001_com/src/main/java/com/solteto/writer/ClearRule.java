package com.solteto.writer;

class ClearRule extends IdentifierMatchingProperty {

    ClearRule() {
        // Defaults to none. Only none, left, right and both are accepted.
        super("clear", false, CssValue.none);
    }

    /**
     * Checks if the specified css value is valid for the property.
     *
     * @param value The value to be checked.
     */
    @Override
    protected boolean accepts(CssValue value) {
        return value.matches(CssValue.none) || value.matches(CssValue.left) || value.matches(CssValue.right) ||
                value.matches(CssValue.both);
    }

}

/*
 * background-image property with initial value none, accepting values whose getText() is 6 or the
 * none keyword.
 */
package com.solteto.writer;

class BackgroundImageProperty extends IdentifierMatchingProperty
{
    BackgroundImageProperty()
    {
        super("background-image", false, CssValue.none);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getText() == 6 || value.matches(CssValue.none);
    }
}

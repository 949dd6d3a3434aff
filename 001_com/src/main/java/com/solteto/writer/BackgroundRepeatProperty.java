/*
 * background-repeat property with initial value repeat, accepting only the repeat, repeatX,
 * repeatY and noRepeat keyword values.
 */
package com.solteto.writer;

class BackgroundRepeatProperty extends IdentifierMatchingProperty
{
    BackgroundRepeatProperty()
    {
        super("background-repeat", false, CssValue.repeat);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.matches(CssValue.repeat) || value.matches(CssValue.repeatX) || value.matches(CssValue.repeatY) || value.matches(CssValue.noRepeat);
    }
}

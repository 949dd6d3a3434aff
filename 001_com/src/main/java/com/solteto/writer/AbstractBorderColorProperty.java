/*
 * Base for per-side border color properties: the initial value is a transparent color, and accepts
 * takes a value whose getText() is 2 or the transparent keyword.
 */
package com.solteto.writer;

import app.chart.ArgbColor;

abstract class AbstractBorderColorProperty extends IdentifierMatchingProperty
{
    protected AbstractBorderColorProperty(String name)
    {
        super(name, false, ValueFactory.color(ArgbColor.TRANSPARENT));
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getText() == 2 || value.matches(CssValue.transparent);
    }
}

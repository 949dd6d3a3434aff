/*
 * border-collapse property with initial value separate, accepting only the collapse and separate
 * keywords.
 */
package com.solteto.writer;

class BorderCollapseProperty extends IdentifierMatchingProperty
{
    BorderCollapseProperty()
    {
        super("border-collapse", true, CssValue.separate);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.matches(CssValue.collapse) || value.matches(CssValue.separate);
    }
}

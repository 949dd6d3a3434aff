/*
 * background-attachment property with initial value scroll, accepting only the scroll and fixed
 * keywords.
 */
package com.solteto.writer;

class BackgroundAttachmentProperty extends IdentifierMatchingProperty
{
    BackgroundAttachmentProperty()
    {
        super("background-attachment", false, CssValue.scroll);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.matches(CssValue.scroll) || value.matches(CssValue.fixed);
    }
}

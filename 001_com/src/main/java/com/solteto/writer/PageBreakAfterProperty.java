/*
 * Parses page-break-after. It is not inherited and defaults to auto. It accepts auto, always,
 * avoid, left and right, and sets one paragraph flag from the first value.
 */
package com.solteto.writer;

class PageBreakAfterProperty extends IdentifierMatchingProperty
{
    PageBreakAfterProperty()
    {
        super("page-break-after", false, CssValue.auto);
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format)
    {
        format.setKeepLines(list.first().matches(CssValue.avoid));
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        // Any other value fails here.
        return (value.matches(CssValue.auto)) || (value.matches(CssValue.always)) || (value.matches(CssValue.avoid)) || (value.matches(CssValue.left)) || (value.matches(CssValue.right));
    }
}

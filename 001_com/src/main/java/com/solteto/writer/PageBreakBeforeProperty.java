/*
 * Parses page-break-before. It is not inherited, defaults to auto, and accepts auto, always,
 * avoid, left and right.
 */
package com.solteto.writer;

class PageBreakBeforeProperty extends IdentifierMatchingProperty
{
    PageBreakBeforeProperty()
    {
        super("page-break-before", false, CssValue.auto);
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format)
    {
        // Only always sets a break before the paragraph. auto, avoid, left and right all clear it.
        format.setPageBreakBefore(list.first().matches(CssValue.always));
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return (value.matches(CssValue.auto)) || (value.matches(CssValue.always)) || (value.matches(CssValue.avoid)) || (value.matches(CssValue.left)) || (value.matches(CssValue.right));
    }
}

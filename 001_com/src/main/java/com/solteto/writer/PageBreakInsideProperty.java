/*
 * Parses page-break-inside. It is not inherited, defaults to auto, accepts only avoid and auto,
 * and applies to paragraphs and to styled elements.
 */
package com.solteto.writer;

class PageBreakInsideProperty extends IdentifierMatchingProperty
{
    PageBreakInsideProperty()
    {
        super("page-break-inside", false, CssValue.auto);
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format)
    {
        format.setKeepNext(list.first().matches(CssValue.avoid));
    }

    @Override
    void apply(CssValueList list, StyledElement element)
    {
        CssValue value = list.first();
        // The element's boolean style property becomes true for auto and false for avoid.
        element.getStyleAccessor().setBooleanProperty(value.matches(CssValue.auto));
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return (value.matches(CssValue.avoid)) || (value.matches(CssValue.auto));
    }
}

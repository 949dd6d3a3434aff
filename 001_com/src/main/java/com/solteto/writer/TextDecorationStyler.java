package com.solteto.writer;

class TextDecorationStyler extends StyleRule
{
    TextDecorationStyler()
    {
    }

    @Override
    protected void applyAttributes(Element2 element, RuleList2 properties)
    {
        // Replaces text-decoration with a line-through state.
        properties.replace(styleValue("text-decoration", new DecorationState(CssValue.lineThrough)));
    }
}

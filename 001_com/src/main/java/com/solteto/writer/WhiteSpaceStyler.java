package com.solteto.writer;

class WhiteSpaceStyler extends StyleRule
{
    @Override
    protected void applyAttributes(Element2 element, RuleList2 properties)
    {
        // Preformatted block: block display, monospace font, whitespace kept.
        properties.replace(styleValue("display", CssValue.block));
        properties.replace(styleValue("font-family", new CommaList(CssValue.monospace)));
        properties.replace(styleValue("white-space", CssValue.pre));
    }

    WhiteSpaceStyler()
    {
    }
}

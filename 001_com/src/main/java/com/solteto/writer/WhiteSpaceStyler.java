/*
 * Styles preformatted text: block display, a monospace font-family list and white-space pre, each
 * replacing any earlier value.
 */
package com.solteto.writer;

class WhiteSpaceStyler extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("display", CssValue.block));
        properties.replace(colorValue("font-family", new CommaList(CssValue.monospace)));
        properties.replace(styleValue("white-space", CssValue.pre));
    }

    WhiteSpaceStyler()
    {
    }
}

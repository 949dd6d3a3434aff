/*
 * Styles preformatted text as block, monospace and pre, then switches white-space to pre-wrap when
 * the element has a wrap attribute.
 */
package com.solteto.writer;

class WrapStyler extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("display", CssValue.block));
        properties.replace(colorValue("font-family", new CommaList(CssValue.monospace)));
        properties.replace(styleValue("white-space", CssValue.pre));

        // Only presence counts: any non-null wrap value replaces pre with pre-wrap.
        if (element.getAttribute("wrap") != null)
            properties.replace(styleValue("white-space", CssValue.prewrap));
    }

    WrapStyler()
    {
    }
}

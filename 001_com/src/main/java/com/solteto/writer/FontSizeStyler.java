/*
 * Replaces font-size with the relative keyword smaller.
 */
package com.solteto.writer;

class FontSizeStyler extends HtmlCellStyler
{
    FontSizeStyler()
    {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("font-size", CssValue.smaller));
    }
}

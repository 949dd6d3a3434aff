/*
 * Replaces font-family with a one-item comma list holding monospace, added through colorValue.
 */
package com.solteto.writer;

class FontFamilyStyler extends HtmlCellStyler
{
    FontFamilyStyler()
    {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(colorValue("font-family", new CommaList(CssValue.monospace)));
    }
}

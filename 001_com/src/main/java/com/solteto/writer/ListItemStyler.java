/*
 * Replaces the element's display value with block and sets nothing else.
 */
package com.solteto.writer;

class ListItemStyler extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("display", CssValue.block));
    }

    ListItemStyler()
    {
    }
}

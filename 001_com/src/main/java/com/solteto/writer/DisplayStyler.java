/*
 * Replaces the element's display value with block and sets nothing else.
 */
package com.solteto.writer;

class DisplayStyler extends HtmlCellStyler
{
    DisplayStyler()
    {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("display", CssValue.block));
    }
}

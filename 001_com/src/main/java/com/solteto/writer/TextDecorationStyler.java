/*
 * Replaces text-decoration with line-through, wrapped in a DecorationState and added through
 * colorValue rather than styleValue.
 */
package com.solteto.writer;

class TextDecorationStyler extends HtmlCellStyler
{
    TextDecorationStyler()
    {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(colorValue("text-decoration", new DecorationState(CssValue.lineThrough)));
    }
}

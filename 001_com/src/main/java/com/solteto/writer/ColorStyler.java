/*
 * Gives the element a yellow background and black text, replacing any background-color and color
 * values already in the declaration.
 */
package com.solteto.writer;

import app.chart.ArgbColor;

class ColorStyler extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("background-color", new ColorToken(ArgbColor.YELLOW)));
        properties.replace(styleValue("color", new ColorToken(ArgbColor.BLACK)));
    }

    ColorStyler()
    {
    }
}

package com.solteto.writer;

import app.chart.Color2;

class ColorStyler extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(Element2 element, StyleDeclaration properties)
    {
        // Fixed yellow background with black text, whatever the element's attributes.
        properties.replace(styleValue("background-color", new ColorToken(Color2.YELLOW)));
        properties.replace(styleValue("color", new ColorToken(Color2.BLACK)));
    }

    ColorStyler()
    {
    }
}

package com.solteto.writer;

class VideoStyleRule extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(Element2 element, StyleDeclaration rules)
    {
        applyHeight(element, rules);
        applyWidth(element, rules);
    }
    //-------------------------------------------------
}

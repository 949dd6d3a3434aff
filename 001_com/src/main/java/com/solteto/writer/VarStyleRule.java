package com.solteto.writer;

class VarStyleRule extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(Element2 element, StyleDeclaration rules)
    {
        rules.replace(styleValue("font-style", CssValue.italic));
    }
    //-------------------------------------------------
}

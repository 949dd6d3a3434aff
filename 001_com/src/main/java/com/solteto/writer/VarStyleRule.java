package com.solteto.writer;

class VarStyleRule extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(Element2 element, RuleList2 rules)
    {
        rules.replace(styleValue("font-style", CssValue.italic));
    }
    //-------------------------------------------------
}

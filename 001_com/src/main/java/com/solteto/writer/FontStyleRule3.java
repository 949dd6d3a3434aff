package com.solteto.writer;

class FontStyleRule3 extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(Element2 element, RuleList2 rules)
    {
        rules.replace(styleValue("font-style", CssValue.italic));
    }
    //-------------------------------------------------
}

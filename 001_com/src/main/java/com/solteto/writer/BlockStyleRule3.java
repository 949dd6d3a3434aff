package com.solteto.writer;

class BlockStyleRule3 extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(Element2 element, RuleList2 rules)
    {
        applyHeight(element, rules);
        applyWidth(element, rules);
    }
    //-------------------------------------------------
}

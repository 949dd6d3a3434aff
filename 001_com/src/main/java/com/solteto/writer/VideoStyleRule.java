package com.solteto.writer;

class VideoStyleRule extends HtmlCellStyler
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

package com.solteto.writer;

class FontStyleRule3 extends StyleRule
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(Element2 element, RuleList2 rules)
    {
        rules.replace(styleValue("font-style", CssValue.italic));
    }
    //-------------------------------------------------
}

package com.solteto.writer;

/**
 * Sets display to block; level 2 also replaces margin-bottom.
 */
class FormStyleRule extends HtmlCellStyler
{
    private int level;
    
    FormStyleRule(final int level) {
        this.level = level;
    }
    
    @Override
    protected void applyAttributes(final Element2 element2, final StyleDeclaration ruleList2) {
        ruleList2.replace(this.styleValue("display", CssValue.block));
        if (this.level == 2) {
            ruleList2.replace(this.styleValue("margin-bottom", new LengthValue(1.0, 7)));
        }
    }
}

package com.solteto.writer;

/**
 * Heading three: a bold block with font size 1.17, then the align attribute is applied.
 */
class HeadingThreeRule extends HtmlCellStyler {
    @Override
    protected void applyAttributes(Element2 element2, StyleDeclaration ruleList2) {
        ruleList2.replace(this.styleValue("display", CssValue.block));
        ruleList2.replace(this.styleValue("font-size", new LengthValue(1.17, 7)));
        ruleList2.replace(this.styleValue("font-weight", CssValue.bold));
        this.applyAlign(element2, ruleList2, false);
    }
}

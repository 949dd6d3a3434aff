/*
 * Applies block display and equal left and right margins of 40.0 in unit code 6, writing each
 * declaration into the rule list through replace.
 */
package com.solteto.writer;

class FigureStyleRule extends HtmlCellStyler {
    @Override
    protected void applyAttributes(CssElement target, StyleDeclaration ruleList) {
        ruleList.replace(this.styleValue("display", CssValue.block));

        // The same LengthValue instance is used for both margins.
        LengthValue length = new LengthValue(40.0, 6);
        ruleList.replace(this.styleValue("margin-left", length));
        ruleList.replace(this.styleValue("margin-right", length));
    }
}

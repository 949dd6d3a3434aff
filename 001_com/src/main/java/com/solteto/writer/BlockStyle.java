/*
 * Sets an element's style to display block with equal left and right margins of one length,
 * replacing any earlier values.
 */
package com.solteto.writer;

class BlockStyle extends  HtmlCellStyler {
    @Override
    protected void  applyAttributes(CssElement  element, StyleDeclaration  ruleList) {
        ruleList.replace(styleValue("display", CssValue.block));
        LengthValue  lengthValue = new  LengthValue(40d, 6);
        ruleList.replace(styleValue("margin-left", lengthValue));
        ruleList.replace(styleValue("margin-right", lengthValue));
    }
}

/*
 * Styles an element as a bold block with font-size length 0.83, the size HeadingOneRule uses at
 * depth four, then calls applyAlign.
 */
package com.solteto.writer;

class HeadingFiveRule extends HtmlCellStyler {
    @Override
    protected void applyAttributes(CssElement element2, StyleDeclaration styleDeclaration) {
        styleDeclaration.replace(this.styleValue("display", CssValue.block));
        styleDeclaration.replace(this.styleValue("font-size", new LengthValue(0.83, 7)));
        styleDeclaration.replace(this.styleValue("font-weight", CssValue.bold));
        this.applyAlign(element2, styleDeclaration, false);
    }
}

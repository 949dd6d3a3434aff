/*
 * Styles an element as a block by replacing the display value in its declaration.
 */
package com.solteto.writer;

class BlockStyleRule extends HtmlCellStyler {
    BlockStyleRule() {
    }

    @Override
    protected void applyAttributes(CssElement element2, StyleDeclaration styleDeclaration) {
        styleDeclaration.replace(this.styleValue("display", CssValue.block));
    }
}

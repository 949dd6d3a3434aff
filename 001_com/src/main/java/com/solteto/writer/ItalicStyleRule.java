/*
 * Styles an element in italics by replacing the font-style value in its declaration.
 */
package com.solteto.writer;

class ItalicStyleRule extends HtmlCellStyler {
    ItalicStyleRule() {
    }

    @Override
    protected void applyAttributes(CssElement element2, StyleDeclaration styleDeclaration) {
        styleDeclaration.replace(this.styleValue("font-style", CssValue.italic));
    }
}

package com.solteto.writer;

class ParagraphStyleRule extends HtmlCellStyler {
    ParagraphStyleRule() {
    }

    @Override
    protected void applyAttributes(Element2 element2, StyleDeclaration styleDeclaration) {
        styleDeclaration.replace(this.styleValue("display", CssValue.block));
    }
}

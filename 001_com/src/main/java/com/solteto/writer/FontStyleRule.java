package com.solteto.writer;

/**
 * Style rule that puts font-style italic into the declaration through replace, whatever the
 * element.
 */
class FontStyleRule extends HtmlCellStyler {
    FontStyleRule() {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules) {
        rules.replace(styleValue("font-style", CssValue.italic));
    }
}

/*
 * Styles an element as a block (display block) and applies alignment with the flag false.
 */
package com.solteto.writer;

class TextDefaults extends HtmlCellStyler {

    @Override
    protected void applyAttributes(CssElement elem, StyleDeclaration properties) {
        properties.replace(styleValue("display", CssValue.block));
        applyAlign(elem, properties, false);
    }
}

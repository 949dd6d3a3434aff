/*
 * Makes an element italic by replacing its font-style declaration.
 */
package com.solteto.writer;

class EmStyleRule extends HtmlCellStyler {

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration attrs) {
        attrs.replace(styleValue("font-style", CssValue.italic));
    }

}

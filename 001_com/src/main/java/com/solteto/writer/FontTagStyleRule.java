/*
 * Maps an element's color, face and size attributes onto color, font-family and font-size
 * declarations, replacing any existing ones.
 */
package com.solteto.writer;

import app.chart.Strings;

class FontTagStyleRule extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(final CssElement element2, final StyleDeclaration styleDeclaration) {
        final String attr = element2.attr("color");
        // Each declaration is replaced only when its parser or check yields a value, so a missing
        // or unparseable attribute leaves it untouched.
        final CssValue color = ValueFactory.parseColor(attr);
        if (color != null) {
            styleDeclaration.replace(this.styleValue("color", color));
        }
        final String attr2 = element2.attr("face");
        if (Strings.isNotEmpty(attr2)) {
            styleDeclaration.replace(this.colorValue("font-family", new CommaList(ValueFactory.stringValue(attr2))));
        }
        final String attr3 = element2.attr("size");
        final CssValue fontSize = ValueFactory.parseFontSize(attr3);
        if (fontSize != null) {
            styleDeclaration.replace(this.styleValue("font-size", fontSize));
        }
    }
}

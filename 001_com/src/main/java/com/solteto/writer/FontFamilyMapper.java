/*
 * Replaces any font-family rule on the element with a list holding only the generic monospace
 * family.
 */
package com.solteto.writer;

class FontFamilyMapper extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        rules.replace(colorValue("font-family", new CommaList(CssValue.monospace)));
    }
}

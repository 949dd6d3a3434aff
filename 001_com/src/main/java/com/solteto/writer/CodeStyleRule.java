/*
 * Styler that replaces the font-family rule with a comma list holding only monospace.
 */
package com.solteto.writer;

class CodeStyleRule extends HtmlCellStyler
{

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        rules.replace(colorValue("font-family", new CommaList(CssValue.monospace)));
    }
}

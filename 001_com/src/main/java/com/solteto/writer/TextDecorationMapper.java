/*
 * Replaces any text-decoration rule on the element with underline alone.
 */
package com.solteto.writer;

class TextDecorationMapper extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        rules.replace(colorValue("text-decoration", new DecorationState(CssValue.underline)));
    }
}

/*
 * Styles each element it handles in italics by putting font-style italic into its style rules.
 */
package com.solteto.writer;

class VarStyleRule extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        rules.replace(styleValue("font-style", CssValue.italic));
    }
    //-------------------------------------------------
}

/*
 * Styles each element it is applied to as preformatted text: shown as a block, in a monospace font
 * family, with white-space set to pre.
 */
package com.solteto.writer;

class InlineTextStyle extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(CssElement e, StyleDeclaration rules)
    {
        rules.replace(styleValue("display", CssValue.block));
        rules.replace(styleValue("font-family", CssValue.monospace));
        rules.replace(styleValue("white-space", CssValue.pre));
    }
    //-------------------------------------------------
}

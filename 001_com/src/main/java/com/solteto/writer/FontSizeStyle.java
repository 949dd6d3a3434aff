/*
 * Styles an HTML cell by replacing its font-size declaration with the CSS value larger.
 */
package com.solteto.writer;

class FontSizeStyle extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement n, StyleDeclaration props)
    {
        props.replace(styleValue("font-size", CssValue.larger));
    }
}

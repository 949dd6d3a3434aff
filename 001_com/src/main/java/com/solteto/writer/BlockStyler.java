/*
 * Styles an element as a block box: any display value is replaced with block, then applyAlign adds
 * alignment with its flag set to false.
 */
package com.solteto.writer;

class BlockStyler extends HtmlCellStyler
{
    BlockStyler()
    {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("display", CssValue.block));
        applyAlign(element, properties, false);
    }
}

/*
 * Replaces the display declaration with block, without reading any of the element's attributes.
 */
package com.solteto.writer;

class DisplayOnlyStyleRule extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(final CssElement element2, final StyleDeclaration styleDeclaration) {
        styleDeclaration.replace(this.styleValue("display", CssValue.block));
    }
}

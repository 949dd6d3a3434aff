/*
 * Sets white-space to pre only when the element's wrap attribute is "off", ignoring case; a
 * missing attribute leaves the rules untouched.
 */
package com.solteto.writer;

class NoWrapMapper extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        if (!"off".equals(element.getAttribute("wrap", "").toLowerCase())) {
            return;
        }
        rules.replace(styleValue("white-space", CssValue.pre));
    }
}

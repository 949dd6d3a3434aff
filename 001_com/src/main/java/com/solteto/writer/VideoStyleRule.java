/*
 * Fills an element's style rules by running the inherited height helper, then the width helper, on
 * them.
 */
package com.solteto.writer;

class VideoStyleRule extends HtmlCellStyler
{
    //-------------------------------------------------
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        applyHeight(element, rules);
        applyWidth(element, rules);
    }
    //-------------------------------------------------
}

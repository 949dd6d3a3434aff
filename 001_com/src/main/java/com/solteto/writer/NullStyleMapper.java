package com.solteto.writer;

/**
 * Adds no style rules for its elements.
 */
class NullStyleMapper extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(Element2 element, StyleDeclaration rules)
    {
    }
}

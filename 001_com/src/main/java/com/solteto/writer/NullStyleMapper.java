/*
 * Attribute mapper that adds no style rules, so the declaration passes through unchanged.
 */
package com.solteto.writer;

class NullStyleMapper extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
    }
}

/*
 * Styler that sets unicode-bidi to the override value on every element it styles.
 */
package com.solteto.writer;

class UnicodeBidiStyle extends HtmlCellStyler
{
    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules)
    {
        rules.replace(styleValue("unicode-bidi", CssValue.bidiOverride));
    }
}

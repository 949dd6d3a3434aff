/*
 * Sets a block display on each declaration it styles and adds a bottom margin only when built with
 * level 2; only the constructor assigns the level.
 */
package com.solteto.writer;

/**
 * Sets display to block; level 2 also replaces margin-bottom.
 */
class FormStyleRule extends HtmlCellStyler
{
    private int level;
    
    FormStyleRule(final int level) {
        this.level = level;
    }
    
    @Override
    protected void applyAttributes(final CssElement element2, final StyleDeclaration styleDeclaration) {
        styleDeclaration.replace(this.styleValue("display", CssValue.block));
        // Any other level leaves margin-bottom as the declaration already had it.
        if (this.level == 2) {
            styleDeclaration.replace(this.styleValue("margin-bottom", new LengthValue(1.0, 7)));
        }
    }
}

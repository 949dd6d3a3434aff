/*
 * Base property class, built with CssValue.medium and a level that widens which values accepts
 * allows.
 */
package com.solteto.writer;

abstract class AbstractTableCellProperty extends IdentifierMatchingProperty {
    private int level;

    protected AbstractTableCellProperty(String name, int level) {
        super(name, false, CssValue.medium);
        this.level = level;
    }

    @Override
    protected boolean accepts(CssValue cssValue) {
        // Accepts values whose getText() is 4 or the medium, thin and thick keywords; level 2 also
        // accepts getText() 3.
        return cssValue.getText() == 4 || cssValue.matches(CssValue.medium) || cssValue.matches(CssValue.thin) || cssValue.matches(CssValue.thick) || this.level == 2 && cssValue.getText() == 3;
    }
}

/*
 * Property named box-sizing whose accepts allows only content-box, padding-box and border-box.
 */
package com.solteto.writer;

class BoxSizingProperty extends IdentifierMatchingProperty {
    BoxSizingProperty() {
        super("box-sizing", true, CssValue.separate);
    }

    @Override
    protected boolean accepts(CssValue cssValue) {
        return cssValue.matches(CssValue.contentBox) || cssValue.matches(CssValue.paddingBox) || cssValue.matches(CssValue.borderBox);
    }
}

/*
 * Property named caption-side whose accepts allows only CssValue.top2 and CssValue.bottom.
 */
package com.solteto.writer;

class CaptionSideProperty extends IdentifierMatchingProperty {
    CaptionSideProperty() {
        super("caption-side", true, CssValue.top2);
    }

    @Override
    protected boolean accepts(CssValue cssValue) {
        return cssValue.matches(CssValue.top2) || cssValue.matches(CssValue.bottom);
    }
}

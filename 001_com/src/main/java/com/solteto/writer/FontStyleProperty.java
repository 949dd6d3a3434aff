/*
 * The inherited 'font-style' property, which defaults to 'normal' and accepts 'normal', 'italic'
 * and 'oblique'.
 */
package com.solteto.writer;

import java.io.IOException;

class FontStyleProperty extends IdentifierMatchingProperty {
    FontStyleProperty() {
        super("font-style", true, CssValue.normal);
    }

    @Override
    void apply(CssValueList value, Run properties) throws IOException {
        // Only 'italic' sets the italic flag, so 'oblique' clears it. The double-strike flag then
        // takes the italic flag just set.
        CssValue lastValue = value.first();
        properties.setItalic(lastValue.matches(CssValue.italic));
        properties.setDoubleStrike(properties.isItalic());
    }

    @Override
    protected boolean accepts(CssValue value) {
        return value.matches(CssValue.normal) ||
                value.matches(CssValue.italic) ||
                value.matches(CssValue.oblique);
    }
}

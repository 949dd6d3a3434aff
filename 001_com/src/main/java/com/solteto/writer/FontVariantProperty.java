/*
 * The inherited 'font-variant' property, which defaults to 'normal' and accepts only 'normal' and
 * 'small-caps'. Applying it turns all-caps on exactly when the first value is 'small-caps'.
 */
package com.solteto.writer;

import java.io.IOException;

class FontVariantProperty extends IdentifierMatchingProperty {
    FontVariantProperty() {
        super("font-variant", true, CssValue.normal);
    }

    @Override
    void apply(CssValueList value, Run properties) throws IOException {
        properties.setAllCaps(value.first().matches(CssValue.smallCaps));
    }

    @Override
    protected boolean accepts(CssValue value) {
        return value.matches(CssValue.normal) || value.matches(CssValue.smallCaps);
    }
}

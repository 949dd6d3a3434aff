/*
 * Parses and applies the CSS letter-spacing property: "normal" sets the run position to 0, and a
 * computed non-negative value sets it to that value.
 */
package com.solteto.writer;

import java.io.IOException;

class LetterSpacingProperty extends IdentifierMatchingProperty {
    /**
     * In compatibility mode 2, bare numbers (kind 3) are accepted as well as lengths.
     */
    private int mode;

    LetterSpacingProperty(int compatibilityMode) {
        super("letter-spacing", true, CssValue.normal);
        this.mode = compatibilityMode;
    }

    void apply(CssValueList terms, Run properties) throws IOException {
        CssValue value = terms.first();

        if (value.matches(CssValue.normal)) {
            properties.setPosition(0.0);
        } else {
            double points = CssValues.computeValue(value);

            // Negative results are ignored, leaving the run position as it was.
            if (points >= 0.0) {
                properties.setPosition(points);
            }

        }
    }

    protected boolean accepts(CssValue value) {
        return value.getText() == 4 || value.matches(CssValue.normal) || this.mode == 2 && value.getText() == 3;
    }
}

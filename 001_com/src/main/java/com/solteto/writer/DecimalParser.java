/*
 * Turns text matched by the CSS number pattern into DecimalValue tokens of kind 2.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.RegexMatch;

class DecimalParser extends LiteralTokenMatcher {
    DecimalParser() {
        super(2, CssPatterns.NUMBER);
    }

    protected Token createToken(RegexMatch match) {
        double value = Formats.parseDouble(match.group());

        // Text that parses to NaN yields no token.
        return !Double.isNaN(value) ? new DecimalValue(match.group(), value) : null;
    }
}

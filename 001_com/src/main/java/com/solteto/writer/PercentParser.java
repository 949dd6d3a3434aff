/*
 * Parses percentage matches by removing every '%' and parsing the rest, so "12.5%" gives a
 * NumberValue of 12.5 that keeps the original text; a NaN result yields no token.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.RegexMatch;

class PercentParser extends LiteralTokenMatcher {
    PercentParser() {
        super(3, CssPatterns.PERCENTAGE);
    }

    @Override
    protected Token createToken(RegexMatch match) {
        double d = Formats.parseDouble(match.group().replace("%", ""));
        return Double.isNaN(d)
            ? null
            : new NumberValue(match.group(), d);
    }
}

package com.solteto.writer;

import app.chart.Formats;
import app.chart.RegexMatch;

/**
 * Creates the tokens that represents numeric values.
 *
 */
class NumericFactory extends LiteralTokenMatcher {

    NumericFactory() {
        // Token type 4 matches the type NumericToken passes to its base class.
        super(4, CssPatterns.DIMENSION);
    }

    /**
     * Creates the token represented by the specified match.
     *
     * @param match The term match.
     */
    @Override
    protected Token createToken(RegexMatch match) {
        String numeric = match.getGroups().group(CssPatterns.MIN_MATCH_COUNT).getText();
        double number = Formats.parseDouble(numeric);
        // Text that does not parse as a number rejects the match instead of producing a token.
        if (Double.isNaN(number)) return null;
        String unit = CssWriter.unescapeCss(match.getGroups().group(CssPatterns.MAX_MATCH_COUNT).getText(), false);
        // The key joins the number text with the unescaped unit. For example, "12" and "px" give
        // "12px". The raw match is kept as well.
        return new NumericToken(match.group(), numeric + unit, number, unit);
    }
}

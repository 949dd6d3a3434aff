package com.solteto.writer;

import app.chart.RegexMatch;

class LeadingCharStripFactory extends LiteralTokenMatcher {
    /**
     * Creates an instance for RegexMatch objects of token kind 7, whose first character is dropped from the value.
     */
    LeadingCharStripFactory() {
        super(7, CssPatterns.ID_SELECTOR);
    }

    /**
     * Returns a <code>LiteralToken</code> object initialized from a RegexMatch object (overrides {@link
     * LiteralTokenMatcher#createToken(RegexMatch)}).
     */
    @Override
    protected Token createToken(RegexMatch match) {
        String matchString = match.group();
        // Drops the first character, so "#top" gives "top". The guard avoids substring(1) throwing
        // on an empty match.
        String matchValue = matchString.length() > 0 ? matchString.substring(1) : matchString;
        String unspecified = CssWriter.unescapeCss(matchValue, false);
        // The raw match is kept alongside the unescaped value.
        return new LiteralToken(matchString, unspecified, getTokenType());
    }
}

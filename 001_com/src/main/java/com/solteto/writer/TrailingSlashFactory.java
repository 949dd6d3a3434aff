package com.solteto.writer;

import app.chart.RegexMatch;

class TrailingSlashFactory extends LiteralTokenMatcher {


    /**
     * Creates an instance for RegexMatch objects of token kind 8, whose first character is dropped from the value.
     */
    TrailingSlashFactory() {
        super(8, CssPatterns.HASH);
    }

    /**
     * Returns a <code>LiteralToken</code> object initialized from a RegexMatch object (overrides {@link
     * LiteralTokenMatcher#createToken(RegexMatch)}).
     */
    @Override
    protected Token createToken(RegexMatch match) {
        String matchString = match.group();
        // Drops the first character, so "#abc" gives "abc". The guard avoids substring(1) throwing
        // on an empty match.
        String matchValue = matchString.length() > 0 ? matchString.substring(1) : matchString;
        String unspecified = CssWriter.unescapeCss(matchValue, false);
        return new LiteralToken(matchString, unspecified, getTokenType());
    }
}

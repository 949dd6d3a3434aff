package com.solteto.writer;

import app.chart.RegexMatch;

class ZeroValueFactory extends LiteralTokenMatcher {
    /**
     * Creates an instance for RegexMatch objects that represent literal values found in CSS styles.
     */
    ZeroValueFactory() {
        super(0, CssPatterns.IDENT);
    }

    /**
     * Returns a <code>LiteralToken</code> object initialized from a RegexMatch object (overrides {@link
     * LiteralTokenMatcher#createToken(RegexMatch)}).
     */
    @Override
    protected Token createToken(RegexMatch match) {
        // Unlike the strip factories, this unescapes the whole match; the raw match is kept as the
        // token's first argument.
        String text = CssWriter.unescapeCss(match.group(), false);
        return new LiteralToken(match.group(), text, getTokenType());
    }
}

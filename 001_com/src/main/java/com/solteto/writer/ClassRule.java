package com.solteto.writer;

import app.chart.RegexMatch;

/**
 * Used to recognize class names.
 *
 */
class ClassRule extends LiteralTokenMatcher {

    /**
     * Initializes a new instance of the ClassRule class.
     */
    ClassRule() {
        super(6, CssPatterns.CLASS_SELECTOR);
    }

    /**
     * Creates the token represented by the specified match.
     *
     * @param match The term match.
     */
    @Override
    protected Token createToken(RegexMatch match) {
        String identifier = match.group();
        // The leading "." is dropped before unescaping, so ".note" gives "note". An empty match is
        // passed as is, which keeps substring(1) from throwing.
        String name = CssWriter.unescapeCss(identifier.length() > 0 ? identifier.substring(1) : identifier, false);
        return new LiteralToken(match.group(), name, getTokenType());
    }
}

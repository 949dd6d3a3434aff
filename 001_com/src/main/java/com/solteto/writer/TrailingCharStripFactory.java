package com.solteto.writer;

import app.chart.RegexMatch;

class TrailingCharStripFactory extends LiteralTokenMatcher {
  /**
   * Creates an instance for RegexMatch objects of token kind 23, whose last character is dropped
   * from the value.
   */
  TrailingCharStripFactory() {
    super(23, CssPatterns.FUNCTION);
  }

  /**
   * Returns a <code>LiteralToken</code> object initialized from a RegexMatch object (overrides
   * {@link LiteralTokenMatcher#createToken(RegexMatch)}).
   */
  @Override
  protected Token createToken(RegexMatch match) {
    String matchString = match.group();
    // Drops the last character, so "rgb(" gives "rgb"; a one-character match is kept whole rather
    // than emptied.
    String matchValue =
        matchString.length() > 1
            ? matchString.substring(0, 0 + matchString.length() - 1)
            : matchString;
    String unspecified = CssWriter.unescapeCss(matchValue, false);
    return new LiteralToken(matchString, unspecified, getTokenType());
  }
}

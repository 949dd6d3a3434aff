/*
 * Parsed media rule holding its media-query tokens and nested style rules; statement type 3.
 */
package com.solteto.writer;

class MediaRule extends CssStatement {
  private RuleList rules = new RuleList();
  private TokenList mediaQueries = new TokenList();

  RuleList getRules() {
    return rules;
  }

  TokenList getMediaQueries() {
    return mediaQueries;
  }

  MediaRule() {
    super(3);
  }
}

/*
 * Parsed @import with its URL token and media tokens, statement type 1; media starts empty.
 */
package com.solteto.writer;

class ImportRule extends CssStatement {
  private Token url;
  private TokenList media;

  void setUrl(Token value) {
    url = value;
  }

  TokenList getMedia() {
    return media;
  }

  Token getUrl() {
    return url;
  }

  ImportRule() {
    super(1);
    media = new TokenList();
  }
}

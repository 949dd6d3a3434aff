/*
 * Parsed namespace rule with an optional prefix token (null when absent) and a URI token;
 * statement type 2.
 */
package com.solteto.writer;

class NamespaceRule extends CssStatement {
  private Token prefix;
  private Token uri;

  void setPrefix(Token value) {
    prefix = value;
  }

  Token getPrefix() {
    return prefix;
  }

  void setUri(Token value) {
    uri = value;
  }

  Token getUri() {
    return uri;
  }

  public NamespaceRule() {
    super(2);
  }
}

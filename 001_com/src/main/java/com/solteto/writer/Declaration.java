/*
 * Read-only holder for one parsed declaration: the property-name token, its value tokens, and
 * whether CssParser saw a kind-22 marker.
 */
package com.solteto.writer;

class Declaration {
  private Token name;
  private TokenList value;
  private boolean important;

  boolean isImportant() {
    return important;
  }

  Token getName() {
    return name;
  }

  TokenList getValue() {
    return value;
  }

  Declaration(Token name, TokenList value, boolean important) {
    this.name = name;
    this.value = value;
    this.important = important;
  }

}

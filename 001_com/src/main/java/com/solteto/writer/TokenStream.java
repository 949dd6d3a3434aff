/*
 * Checks that a token list holds one non-empty token of kind 0 and returns its content. At most
 * one space token (kind 18) may come before it and one after. Kind 37 stands for reading past the
 * end.
 */
package com.solteto.writer;

class TokenStream {
  private int position;

  private TokenList tokens;

  TokenStream(TokenList tokens_) {
    tokens = tokens_;
  }

  private void skipSpaceToken() {
    if (currentType() == 18) {
      advancePosition();
    }
  }

  private int currentType() {
    return position < tokens.size() ? tokens.get(position).getKind() : 37;
  }

  private Token currentToken() {
    if (position >= tokens.size()) {
      throw new SelectorSyntaxException();
    }
    return tokens.get(position);
  }

  private void advancePosition() {
    ++position;
    if (position > tokens.size()) {
      throw new SelectorSyntaxException();
    }
  }

  String readString() {
    // Resetting position lets the same stream be read again. Example: [space, "en", space] returns
    // "en", while ["en", "fr"] throws because "fr" is not kind 37.
    position = 0;
    if (tokens == null || position >= tokens.size()) {
      throw new SelectorSyntaxException();
    }
    skipSpaceToken();
    if (currentType() != 0) {
      throw new SelectorSyntaxException();
    }
    String result = currentToken().getContent();
    if (result.length() == 0) {
      throw new SelectorSyntaxException();
    }
    // The second skipSpaceToken skips only one space, so two trailing spaces throw.
    advancePosition();
    skipSpaceToken();
    if (currentType() != 37) {
      throw new SelectorSyntaxException();
    }
    return result;
  }
}

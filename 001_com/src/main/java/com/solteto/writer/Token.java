/*
 * Lexer token pairing its raw source text with an integer kind. getContent returns the raw text
 * here, and subclasses such as LiteralToken return different content.
 */
package com.solteto.writer;

class Token {
   private String value;
   private int kind;
   private TokenPosition style;

   Token(String value, int kind) {
      super();
      this.value = value;
      this.kind = kind;
   }

   String getValue() {
      return this.value;
   }

   void setStyle(TokenPosition value) {
      this.style = value;
   }

   String getContent() {
      return this.value;
   }

   int getKind() {
      return this.kind;
   }
}

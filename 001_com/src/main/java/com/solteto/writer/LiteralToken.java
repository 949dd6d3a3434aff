/*
 * Token whose content is a separate alias, while getValue still returns the raw source text.
 */
package com.solteto.writer;

class LiteralToken extends Token {
   private String alias;

   LiteralToken(String value, String alias, int kind) {
      super(value, kind);
      this.alias = alias;
   }

   @Override
   String getContent() {
      return this.alias;
   }
}

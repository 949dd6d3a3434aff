/*
 * Ordered list of tokens that can be iterated, indexed, added to and trimmed at the end.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class TokenList implements Iterable {
   private ArrayList tokens = new ArrayList();

   TokenList() {
      super();
   }

   TokenList(TokenList other) {
      super();
      // Builds its own list from the other list's tokens through ListUtils.copy.
      this.tokens = ListUtils.copy(other.tokens);
   }

   void clear() {
      this.tokens.clear();
   }

   void removeAt(int index) {
      // Later tokens shift down one index.
      this.tokens.remove(index);
   }

   void add(Token t) {
      ListUtils.add(this.tokens, t);
   }

   Token get(int index) {
      return (Token)this.tokens.get(index);
   }

   /**
    * Removes kind 18 tokens from the end until the last token has another kind or the list is
    * empty; e.g. kinds [3, 18, 18] become [3], and a kind 18 token earlier in the list stays.
    */
   void trimTrailingBreaks() {
      while(this.tokens.size() > 0 && this.get(this.tokens.size() - 1).getKind() == 18) {
         this.tokens.remove(this.tokens.size() - 1);
      }

   }

   int size() {
      return this.tokens.size();
   }

   @Override
   public Iterator iterator() {
      return this.tokens.iterator();
   }
}

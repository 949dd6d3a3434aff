/*
 * Token rule for CSS string literals, keeping the raw match as the token value and the unescaped
 * inner text as its content.
 */
package com.solteto.writer;

import app.chart.RegexMatch;

class StringTokenRule extends LiteralTokenMatcher {
   StringTokenRule() {
      super(14, CssPatterns.STRING);
   }

   @Override
   protected Token createToken(RegexMatch match) {
      String unescaped = match.group();
      // Drops the first and last characters, which are the quotes; e.g. a match of length 4 keeps
      // substring(1, 3), the two inner characters.
      unescaped = CssWriter.unescapeCss(unescaped.substring(1, unescaped.length() - 2 + 1), true);
      return new LiteralToken(match.group(), unescaped, this.getTokenType());
   }
}

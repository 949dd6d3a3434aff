/*
 * Slash separator value with type code 8, written as a bare slash.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

class SlashToken extends CssValue {
   SlashToken() {
      super(8, "/");
   }

   @Override
   void appendTo(StringBuilder s) {
      StringBuilderUtil.appendNonNull(s, "/");
   }
}

/*
 * CSS value holding string text and writing it in single quotes with embedded single quotes
 * backslash-escaped; e.g. it's becomes 'it\'s'.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

class QuotedLiteral extends CssValue {
   private String text;

   QuotedLiteral(String value) {
      super(1, value);
      this.text = value;
   }

   @Override
   void appendTo(StringBuilder builder) {
      StringBuilderUtil.appendFormat(builder, "\'{0}\'", new Object[]{this.text.replace("\'", "\\\'")});
   }

   String getText2() {
      return this.text;
   }
}

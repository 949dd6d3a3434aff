/*
 * text-indent property, inherited, defaulting to zero. It accepts values whose getText() code is 4
 * or 5, the zero value, and code 3 only when the constructor mode is 2.
 */
package com.solteto.writer;

class TextIndentRule extends IdentifierMatchingProperty {
   private int indentMode;

   TextIndentRule(int v) {
      super("text-indent", true, CssValue.zeroDouble);
      this.indentMode = v;
   }

   @Override
   protected boolean accepts(CssValue value) {
      return value.getText() == 4 || value.getText() == 5 || value.matches(CssValue.zeroDouble) || this.indentMode == 2 && value.getText() == 3;
   }
}

/*
 * text-align property, inherited, defaulting to awStart and accepting only left, right, center and
 * justify.
 */
package com.solteto.writer;

class TextAlignRule extends IdentifierMatchingProperty {
   TextAlignRule() {
      super("text-align", true, CssValue.awStart);
   }

   @Override
   protected boolean accepts(CssValue value) {
      return value.matches(CssValue.left) || value.matches(CssValue.right) || value.matches(CssValue.center) || value.matches(CssValue.justify);
   }
}

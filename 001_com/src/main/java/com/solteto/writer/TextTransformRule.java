/*
 * text-transform property, inherited, defaulting to none and accepting capitalize, uppercase,
 * lowercase and none.
 */
package com.solteto.writer;

import java.io.IOException;

class TextTransformRule extends IdentifierMatchingProperty {
   TextTransformRule() {
      super("text-transform", true, CssValue.none);
   }

   @Override
   void apply(CssValueList value, Run result) throws IOException {
      // Only uppercase sets the flag; capitalize, lowercase and none all clear it.
      result.setShadowFlag(value.first().matches(CssValue.uppercase));
   }

   @Override
   protected boolean accepts(CssValue value) {
      return value.matches(CssValue.capitalize) || value.matches(CssValue.uppercase) || value.matches(CssValue.lowercase) || value.matches(CssValue.none);
   }
}

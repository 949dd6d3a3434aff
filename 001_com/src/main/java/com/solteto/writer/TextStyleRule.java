/*
 * Overrides applyAttributes to set the rule's display value to block and its text-align value to
 * awCenter.
 */
package com.solteto.writer;

class TextStyleRule extends HtmlCellStyler {
   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
       rules.replace(styleValue("display", CssValue.block));
       rules.replace(styleValue("text-align", CssValue.awCenter));
   }
}

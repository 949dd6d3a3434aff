/*
 * Style rule that makes every element it handles display as a block, ignoring its attributes.
 */
package com.solteto.writer;

class LegendStyleRule extends HtmlCellStyler {
   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
      rules.replace(this.styleValue("display", CssValue.block));
   }
}

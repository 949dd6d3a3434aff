/*
 * Style rule that gives every element block display, a monospace font-family list and white-space
 * pre, regardless of attributes.
 */
package com.solteto.writer;

class PreElementStyle extends HtmlCellStyler {
   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
      rules.replace(this.styleValue("display", CssValue.block));
      rules.replace(this.colorValue("font-family", new CommaList(CssValue.monospace)));
      rules.replace(this.styleValue("white-space", CssValue.pre));
   }
}

/*
 * Style rule that sets font-family to a one-item list holding the monospace keyword, whatever the
 * element's attributes.
 */
package com.solteto.writer;

class FontFamilyStyle extends HtmlCellStyler {
   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
      rules.replace(this.colorValue("font-family", new CommaList(CssValue.monospace)));
   }
}

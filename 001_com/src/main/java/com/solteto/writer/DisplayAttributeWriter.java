/*
 * Styles an element by replacing its display declaration with the block value, ignoring the
 * element.
 */
package com.solteto.writer;

class DisplayAttributeWriter extends HtmlCellStyler {
   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
      rules.replace(this.styleValue("display", CssValue.block));
   }
}

package com.solteto.writer;

class DisplayAttributeWriter extends HtmlCellStyler {
   @Override
   protected void applyAttributes(Element2 element, StyleDeclaration rules) {
      // Always sets display to block without consulting the element.
      rules.replace(this.styleValue("display", CssValue.block));
   }
}

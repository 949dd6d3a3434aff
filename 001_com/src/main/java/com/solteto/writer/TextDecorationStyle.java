/*
 * Style rule that sets text-decoration to an underline decoration state for every element it
 * handles.
 */
package com.solteto.writer;

class TextDecorationStyle extends HtmlCellStyler {
   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
      rules.replace(this.colorValue("text-decoration", new DecorationState(CssValue.underline)));
   }
}

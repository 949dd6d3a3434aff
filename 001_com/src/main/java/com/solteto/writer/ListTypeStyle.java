/*
 * Style rule that always sets display list-item and maps the type attribute onto list-style-type.
 * Numeric and alphabetic types are matched case-sensitively, while disc, circle and square are
 * matched after lowercasing.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ListTypeStyle extends HtmlCellStyler {
   private static final AttributeIndex typeNames = new AttributeIndex(new String[]{"1", "a", "A", "i", "I", "disc", "circle", "square"});

   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
      rules.replace(this.styleValue("display", CssValue.listItem));
      String type = element.getAttributeOrDefault("type", "");
      // Exact-case lookup, so 'i' gives lower-roman and 'I' upper-roman, and 'a' and 'A' stay
      // distinct.
      switch(typeNames.indexOf(type)) {
      case 0:
         rules.replace(this.styleValue("list-style-type", CssValue.decimal));
         break;
      case 1:
         rules.replace(this.styleValue("list-style-type", CssValue.lowerAlpha));
         break;
      case 2:
         rules.replace(this.styleValue("list-style-type", CssValue.upperAlpha));
         break;
      case 3:
         rules.replace(this.styleValue("list-style-type", CssValue.lowerRoman));
         break;
      case 4:
         rules.replace(this.styleValue("list-style-type", CssValue.upperRoman));
      }

      // Acts only on indices 5 to 7, so 'DISC' still gives disc, and types already handled above
      // land on indices 0 to 4 and are not overridden here.
      switch(typeNames.indexOf(type.toLowerCase())) {
      case 5:
         rules.replace(this.styleValue("list-style-type", CssValue.disc));
         break;
      case 6:
         rules.replace(this.styleValue("list-style-type", CssValue.circle));
         break;
      case 7:
         rules.replace(this.styleValue("list-style-type", CssValue.square));
      }

   }
}

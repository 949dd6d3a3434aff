/*
 * Turns text-indent into a paragraph format value, only for style type 1. Paragraphs with a list
 * level and an outside marker get a negative hanging indent instead of the declared one.
 */
package com.solteto.writer;

import app.chart.MathUtil;
import java.io.IOException;

class TextIndentApplier {
   /**
    * A missing rule, or a computed value that MathUtil flags as most negative, reads as 0.
    */
   private static double readIndentValue(Rule r) {
      double result = 0.0D;
      if(r != null) {
         double value = CssValues.computeTermValue(r.getValue());
         if(!MathUtil.isMostNegative(value)) {
            result = value;
         }
      }

      return result;
   }

   static void apply(StyleDeclaration declarations, DocumentStyle element) throws IOException {
      switch(element.getStyleType()) {
      case 1:
         applyIndent(declarations, false, element.getParagraphFormat());
      default:
      }
   }

   static void applyIndent(StyleDeclaration declarations, boolean block, ParagraphFormat dest) throws IOException {
      Rule rule = declarations.find("text-indent");
      double indentValue = readIndentValue(rule);
      if(dest.hasListLevel()) {
         Rule listStylePosition = declarations.find("list-style-position");
         // Only a single inside value keeps the declared text-indent for list paragraphs.
         boolean insidePosition = listStylePosition != null && listStylePosition.getValue().isSingle(CssValue.inside);
         if(!insidePosition) {
            // Outside list markers hang by a fixed offset plus the side padding.
            double offset = 18.0D;
            double finalValue;
            if(block) {
               finalValue = readIndentValue(declarations.find("padding-right"));
            } else {
               finalValue = readIndentValue(declarations.find("padding-left"));
            }

            // E.g. padding-left 6 gives offset 24 and an indent of -24. Zero or negative padding
            // leaves -18, and block layouts read padding-right instead.
            if(finalValue > 0.0D) {
               offset += finalValue;
            }

            indentValue = -offset;
         }
      }

      if(!MathUtil.approximatelyEquals(dest.getSpacingAfter(), indentValue)) {
         dest.setLineSpacing(indentValue);
      }

   }
}

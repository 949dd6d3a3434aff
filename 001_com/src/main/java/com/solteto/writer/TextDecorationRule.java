/*
 * text-decoration property, not inherited, defaulting to DecorationState.DEFAULT. valueFrom turns
 * none or a list of decoration keywords into a DecorationState, which apply and applyCompound
 * write onto a run or a list format.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

class TextDecorationRule extends DefaultValueProperty {
   TextDecorationRule() {
      super("text-decoration", false, DecorationState.DEFAULT);
   }

   private static boolean isDecorationProperty(CssValue value) {
      return value.matches(CssValue.underline) || value.matches(CssValue.overline) || value.matches(CssValue.lineThrough) || value.matches(CssValue.blink);
   }

   private static void writeDecoration(CssValueList value, Run result) throws IOException {
      // The value must be a DecorationState; any other list type throws ClassCastException.
      DecorationState state = (DecorationState)value;
      if(state.hasUnderline()) {
         result.setKerning(1);
      }

      if(state.hasOverline()) {
         result.setKerning(1);
      }

      if(state.hasLineThrough()) {
         result.setUnderline(true);
      }

   }

   @Override
   CssValueList valueFrom(ValueList values) {
      // A lone none maps to the shared DEFAULT. If any entry is not underline, overline,
      // line-through or blink, the whole list is rejected; e.g. "none underline" returns null, and
      // so does an empty list.
      if(values.size() == 1 && values.get(0).matches(CssValue.none)) {
         return DecorationState.DEFAULT;
      } else if(values.size() >= 1) {
         Iterator iterator = values.iterator();

         while(iterator.hasNext()) {
            CssValue v = (CssValue)iterator.next();
            if(!isDecorationProperty(v)) {
               return null;
            }
         }

         return new DecorationState(values);
      } else {
         return null;
      }
   }

   @Override
   public StyleDeclaration parse(ValueList value, int mode, boolean allowInherit, int[] specificity) {
      specificity[0] = 0;
      return null;
   }

   @Override
   void applyCompound(CssValueList values, DocumentStyle element) throws IOException {
      // Style types 1 and 2 write to the element's list format; other types are ignored.
      switch(element.getStyleType()) {
      case 1:
      case 2:
         writeDecoration(values, element.getListFormat());
         return;
      default:
      }
   }

   @Override
   void apply(CssValueList value, Run result) throws IOException {
      writeDecoration(value, result);
   }
}

/*
 * Maps a single text-align keyword onto a paragraph format's alignment code, only for style type
 * 1; other style types are left untouched.
 */
package com.solteto.writer;

class TextAlignApplier {
   static void applyAlign(StyleDeclaration declarations, DocumentStyle element) {
      switch(element.getStyleType()) {
      case 1:
         applyAlignment(declarations, false, element.getParagraphFormat());
      default:
      }
   }

   /**
    * Start leaves the alignment unchanged, center gives 1 and justify gives 3. Left gives 0 and
    * right gives 2, swapped to 2 and 0 when block is true. A missing rule or any other value
    * changes nothing.
    */
   static void applyAlignment(StyleDeclaration declarations, boolean block, ParagraphFormat dest) {
      Rule rule = declarations.find("text-align");
      if(rule != null) {
         if(!rule.getValue().isSingle(CssValue.awStart)) {
            if(!rule.getValue().isSingle(CssValue.left) && !rule.getValue().isSingle(CssValue.awLeft)) {
               if(!rule.getValue().isSingle(CssValue.right) && !rule.getValue().isSingle(CssValue.awRight)) {
                  if(!rule.getValue().isSingle(CssValue.center) && !rule.getValue().isSingle(CssValue.awCenter)) {
                     if(rule.getValue().isSingle(CssValue.justify)) {
                        dest.setAlignment(3);
                     }

                  } else {
                     dest.setAlignment(1);
                  }
               } else {
                  dest.setAlignment(!block?2:0);
               }
            } else {
               dest.setAlignment(!block?0:2);
            }
         }
      }
   }
}

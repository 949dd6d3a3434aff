/*
 * Maps legacy HTML attributes of an element onto CSS declarations. An input of type hidden gets
 * display none. An image type turns align, height, width, hspace, vspace and a border inside a
 * link into float, vertical-align, margin and border rules. Kind 2 adds border-box sizing. Each
 * rule is written through rules.replace, one property at a time.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ImageAlignStyle extends HtmlCellStyler {
   /**
    * Set at construction; only the value 2 changes the output, adding box-sizing border-box.
    */
   private int kind;
   /**
    * Positions in this list are the switch cases below, so reordering it changes which CSS rule an
    * align value yields.
    */
   private static final AttributeIndex alignNames = new AttributeIndex(new String[]{"left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom"});

   ImageAlignStyle(int kind) {
      this.kind = kind;
   }

   @Override
   protected void applyAttributes(CssElement element, StyleDeclaration rules) {
      // The type attribute is compared lowercased, so TYPE=Hidden counts too; a missing type
      // defaults to an empty string and matches neither branch.
      if("hidden".equals(element.getAttributeOrDefault("type", "").toLowerCase())) {
         rules.replace(this.styleValue("display", CssValue.none));
      }

      if("image".equals(element.getAttributeOrDefault("type", "").toLowerCase())) {
         CssValue spacing;
         // Lowercasing makes the match case-insensitive. Example: align=ABSMIDDLE becomes
         // absmiddle, index 7, which shares the middle rule with center, middle and abscenter.
         switch(alignNames.indexOf(element.getAttributeOrDefault("align", "").toLowerCase())) {
         case 0:
            rules.replace(this.styleValue("float", CssValue.left));
            break;
         case 1:
            rules.replace(this.styleValue("float", CssValue.right));
            break;
         case 2:
            rules.replace(this.styleValue("vertical-align", CssValue.top2));
            break;
         case 3:
            rules.replace(this.styleValue("vertical-align", CssValue.baseline));
            break;
         case 4:
            rules.replace(this.styleValue("vertical-align", CssValue.textTop));
            break;
         case 5:
         case 6:
         case 7:
         case 8:
            rules.replace(this.styleValue("vertical-align", CssValue.middle));
            break;
         case 9:
            rules.replace(this.styleValue("vertical-align", CssValue.bottom));
         }

         this.applyHeight(element, rules);
         this.applyWidth(element, rules);
         String hspace = element.getAttribute("hspace");
         // One parsed value feeds both horizontal margins; when parsing yields null neither margin
         // is set.
         spacing = ValueFactory.parseNumberText(hspace);
         if(spacing != null) {
            rules.replace(this.styleValue("margin-left", spacing));
            rules.replace(this.styleValue("margin-right", spacing));
         }

         String vspace = element.getAttribute("vspace");
         spacing = ValueFactory.parseNumberText(vspace);
         if(spacing != null) {
            rules.replace(this.styleValue("margin-top", spacing));
            rules.replace(this.styleValue("margin-bottom", spacing));
         }

         // Border widths apply only when the image's direct parent is an a element.
         CssElement parent = element.getParent();
         if(parent != null && "a".equals(parent.getTagName())) {
            // Only a parsed width above 0 writes the four widths and the four solid styles;
            // otherwise borders are left as they were.
            int borderWidth = CssUtils.parseNonNegativeInt(element.getAttribute("border"));
            if(borderWidth > 0) {
               LengthValue width = new LengthValue(borderWidth, 6);
               rules.replace(this.styleValue("border-top-width", width));
               rules.replace(this.styleValue("border-right-width", width));
               rules.replace(this.styleValue("border-bottom-width", width));
               rules.replace(this.styleValue("border-left-width", width));
               rules.replace(this.styleValue("border-top-style", CssValue.solid));
               rules.replace(this.styleValue("border-right-style", CssValue.solid));
               rules.replace(this.styleValue("border-bottom-style", CssValue.solid));
               rules.replace(this.styleValue("border-left-style", CssValue.solid));
            }
         }
      }

      // Runs whatever the type attribute is, so elements that are not images also get border-box
      // when kind is 2.
      if(this.kind == 2) {
         rules.replace(this.styleValue("box-sizing", CssValue.borderBox));
      }

   }
}

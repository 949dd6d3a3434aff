/*
 * Builds one DataStyle per list override, setting its list id and \ls number from attributes. Its
 * level overrides are handed to ListOverrideLevelParser. When the override closes it is registered
 * with the document's lists. If listIdMap holds a style for that list id, the style's paragraph
 * properties are pointed at the override's index.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.IntObjectMap;

class ListOverrideParser extends DestinationHandler {
   private static final AttributeIndex overrideKeywords = new AttributeIndex(
      new String[]{"\\listid", "\\ls"});
   private DataStyle currentOverride;
   private IntObjectMap listIdMap;

   ListOverrideParser (RtfWriterContext context, IntObjectMap listIdMap) {
      super(context);
      this.listIdMap = listIdMap;
   }

   @Override
   DestinationHandler findHandler (Keyword keyword) {
      DestinationHandler parser = this;
      switch (keyword.getValue()) {
         case 68:
            break;
         case 69:
            // Bound to currentOverride, so the enclosing override destination must have been
            // entered first.
            parser = new ListOverrideLevelParser(reader, currentOverride);
            break;
         default:
            parser = null;
      }

      return parser;
   }

   @Override
   void exitDestination () {
      if (currentType().getValue() == 68) {
         getDocument().getStyles().registerList(currentOverride);
         // Only finds styles stored before this point, so the link is made only if the list
         // definitions were parsed before the overrides.
         DocumentStyle format = (DocumentStyle) listIdMap.get(currentOverride.getOffsetValue());
         if (format != null) {
            format.getParagraphProps().setMode(currentOverride.getIndex());
         }
      }

   }

   @Override
   void enterDestination (RtfToken path) {
      if (currentType().getValue() == 68) {
         // A fresh object per override; the attributes that follow fill this one.
         currentOverride = new DataStyle(getDocument(), 0);
      }

   }

   @Override
   void handleAttribute (RtfToken token) {
      switch (overrideKeywords.indexOf(token.getString())) {
         case 0:
            currentOverride.setOffset(token.getIntValue());
            break;
         case 1:
            currentOverride.setIndex(token.getIntValue());
            break;
         default:
      }

   }
}

/*
 * Reads one level of a list override into a new ListLevel that is appended to the override's refs
 * and numbered by its position. A nested level destination goes to a ListLevelParser that fills
 * this level's existing properties. The three flags set here decide which words RtfListTableWriter
 * writes for the level.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ListUtils;

class ListOverrideLevelParser extends DestinationHandler {
   private static final AttributeIndex levelKeywords = new AttributeIndex(
      new String[]{"\\listoverridestartat", "\\levelstartat", "\\listoverrideformat"});
   private DataStyle override;
   private ListLevel currentOverrideLevel;

   ListOverrideLevelParser (RtfWriterContext context, DataStyle override) {
      super(context);
      this.override = override;
   }

   @Override
   DestinationHandler findHandler (Keyword keyword) {
      ListLevelParser parser = null;
      switch (keyword.getValue()) {
         case 65:
            // Depends on enterDestination having created currentOverrideLevel before this keyword
            // arrives.
            parser =
               new ListLevelParser(this.reader, this.currentOverrideLevel.getProperties());
            break;
         default:
            parser = null;
      }

      return parser;
   }

   @Override
   void enterDestination (RtfToken path) {
      // The size is taken before adding, so the third override level gets id 2.
      int currentLevelId = override.getRefs().size();
      this.currentOverrideLevel = new ListLevel(super.getDocument(), currentLevelId);
      ListUtils.addElement(override.getRefs(), currentOverrideLevel);
   }

   @Override
   void handleAttribute (RtfToken token) {
      switch (levelKeywords.indexOf(token.getString())) {
         case 0:
            // This flag makes the writer emit \listoverridestartat, and \levelstartat as well
            // unless the level is overridden.
            currentOverrideLevel.legalNumbering = true;
            break;
         case 1:
            currentOverrideLevel.start = token.getIntValue();
            break;
         case 2:
            currentOverrideLevel.overridden = true;
            break;
         default:
      }

   }
}

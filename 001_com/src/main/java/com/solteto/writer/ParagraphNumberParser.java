package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class ParagraphNumberParser extends DestinationHandler {
   private static final AttributeIndex paragraphKeywords = new AttributeIndex(
      new String[]{"\\pnlvl", "\\pnlvlcont", "\\pnlvlblt", "\\pndec", "\\pnstart", "\\pnf", "\\pncf",
         "\\pnindent", "\\pnsp", "\\pnprev", "\\pnql", "\\pnqc", "\\pnqr"});
   private ListLevelFormat level;
   private int levelIndex;
   private boolean restart;
   private DataStyle list;

   ParagraphNumberParser (RtfWriterContext context) {
      super(context);
   }

   private void applyNumberingStyle (RtfToken token) {
      int numberStyle = RtfKeywordTables.numberStyleCode(token.getString());
      if (numberStyle != -2147483648) {
         level.setTextTabPosition(numberStyle);
      }

   }

   private int resolveListIndex () throws IOException {
      DataStyle firstList = reader.getListTable();
      int index;
      if (firstList != null && DataStyle.sameValues(list, firstList)) {
         index = reader.getListTable().getIndex();
      } else {
         reader.setListTable(list);
         index = list.getIndex();
      }
      return index;
   }

   private ParagraphProperties getParagraphFormat () throws IOException {
      return reader.getHandlerContext().getParent() != null
             ? reader.getHandlerContext().getParent().getParagraphProps() : getState().getParagraphProps();
   }

   @Override
   DestinationHandler findHandler (Keyword keyword) {
      ParagraphNumberParser parser = this;

      switch (keyword.getValue()) {
         case 115:
            break;
         case 116:
            break;
         default:
            parser = null;
      }

      return parser;
   }

   @Override
   void exitDestination () throws IOException {
      if (currentType().getValue() == 114) {
         if (!this.restart) {
            if (list == null)
               list = getDocument().getStyles().createList(2);

            list.getValues().setLevel(levelIndex, level);
            getParagraphFormat().put(1120, resolveListIndex());
            getParagraphFormat().put(1110, levelIndex);
         }

      }
   }

   @Override
   void enterDestination (RtfToken token) {
      if (currentType().getValue() == 114) {
         this.restart = false;
         levelIndex = 0;
         level = new ListLevelFormat(getDocument(), 0);
         level.numberingTentative = true;
         level.getRunProps().setFontName(TextStyle.asciiFontName());
      }

   }

   @Override
   void handleText (RtfToken token) {
      switch (currentType().getValue()) {
         case 115:
            level.setNumberTextChecked(token.getText() + level.getNumberText());
            break;
         case 116:
            level.setNumberTextChecked(level.getNumberText() + token.getText());
            break;
         default:
      }

   }

   @Override
   void handleAttribute (RtfToken token) throws IOException {
      if (currentType().getValue() == 114) {
         switch (paragraphKeywords.indexOf(token.getString())) {
            case 0:
               int levelId = token.getIntValue() - 1;
               levelIndex = levelId;
               getParagraphFormat().put(1110, levelId);
               if (list == null) {
                  list = getDocument().getStyles().createList(2);
               }

               level = list.getValues().levelAt(levelId);
               level.numberingTentative = true;
               break;
            case 1:
               this.restart = true;
               break;
            case 2:
               level.setTextTabPosition(23);
               break;
            case 3:
               level.setTextTabPosition(0);
               level.setNumberTextChecked("\u0000");
               break;
            case 4:
               level.setStartNumber(token.getIntValue());
               break;
            case 5:
               level.getRunProps().setFontName(reader.getPictureData(token.getIntValue()));
               break;
            case 6:
               level.getRunProps().setProperty(160, reader.getTextBuilder().get(token.getIntValue()));
               break;
            case 7:
               level.tabIndex = token.getIntValue();
               break;
            case 8:
               level.startValueOffset = token.getIntValue();
               break;
            case 9:
               level.numberingHidden = token.isOnFlag();
               break;
            case 10:
               level.setListLevelId(0);
               break;
            case 11:
               level.setListLevelId(1);
               break;
            case 12:
               level.setListLevelId(2);
               break;
            default:
               this.applyNumberingStyle(token);
         }
      }

   }
}

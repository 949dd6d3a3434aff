/*
 * Parses one list level into a ListLevelFormat. When built with a ListLevels template, it creates
 * the level on entering a level destination and appends it. When built with an existing level, as
 * ListOverrideLevelParser does, it fills that level instead. Known level keywords set fields
 * directly. Other control words go first to a paragraph handler and then to a run handler; both
 * are bound to this parser, so they write into the level's own paragraph and run properties. On
 * exit some properties are moved or dropped before RtfListTableWriter writes the level back.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.Strings;

class ListLevelParser extends DestinationHandler implements RtfStyleContext {
   private static final AttributeIndex levelKeywords = new AttributeIndex(
      new String[]{"\\levelnfc", "\\levelnfcn", "\\leveljc", "\\leveljcn", "\\levelstartat", "\\levelold",
         "\\levelprev", "\\levelprevspace", "\\levelindent", "\\levelspace", "\\levelfollow", "\\levellegal",
         "\\levelnorestart", "\\levelpicture"});
   private ListLevels listTemplate;
   private ListLevelFormat level;
   private RtfControlHandler levelNumberParser;
   private ParagraphControlHandler levelTextParser;

   /**
    * Shared by both package constructors; one of level and listTemplate is set and the other stays
    * null.
    */
   private ListLevelParser (RtfWriterContext context) {
      super(context);
      this.levelNumberParser = new RtfControlHandler(context, this);
      this.levelTextParser = new ParagraphControlHandler(context, this);
   }

   ListLevelParser (RtfWriterContext context, ListLevelFormat level) {
      this(context);
      this.level = level;
   }

   ListLevelParser (RtfWriterContext context, ListLevels listTemplate) {
      this(context);
      this.listTemplate = listTemplate;
   }

   private void setLevelText (String text) {
      if (Strings.isNotEmpty(text) && isValidLevelText(text)) {
         // Keeps everything after the length character, any backslash pairs included; a
         // 5-character text stores its last 4 characters. Text that fails the check is ignored and
         // the earlier number text stays.
         this.level.setNumberText(text.substring(1, 1 + (text.length() - 1)));
      }

   }

   /**
    * The characters that RTF text escapes with a backslash.
    */
   private static boolean isEscapeChar(char ch) {
      return ch == '\\' || ch == '{' || ch == '}';
   }

   /**
    * The first character holds the length of the rest; an escaped character counts once.
    */
   private static boolean isValidLevelText (String text) {
      char prefix = text.length() > 0 ? text.charAt(0) : 0;
      int count = 0;

      // Walks backwards down to index 1, so an escaped pair is met at its second character and
      // counted once. Example: prefix 3 followed by a, \, {, b counts b, then \{ as one, then a,
      // giving 3, which matches.
      for (int i = text.length() - 1; i > 0; --i) {
         if (isEscapeChar(text.charAt(i)) && text.charAt(i - 1) == '\\') {
            ++count;
            --i;
         } else {
            ++count;
         }
      }

      return prefix == count;
   }

   private void parseUnknown (RtfToken token) throws IOException {
      // A control word the paragraph handler does not claim is offered to the run handler; the run
      // handler's result is not checked.
      if (!this.levelTextParser.handle(token)) {
         this.levelNumberParser.handle(token);
      }

   }

   @Override
   DestinationHandler findHandler (Keyword keyword) {
      // Only keyword value 66 stays here. ListTemplateParser creates a new ListLevelParser for
      // each 65, so one instance builds a single level.
      ListLevelParser parser = this;
      switch (keyword.getValue()) {
         case 66:
            break;
         default:
            parser = null;
      }

      return parser;
   }

   @Override
   void exitDestination () throws IOException {
      if (currentType().getValue() == 65) {
         // A style number collected under paragraph property 1000 moves to styleIndex, which
         // RtfListTableWriter writes as \s. It is then removed from the paragraph properties.
         if (level.getParagraphProps().hasKey(1000)) {
            level.styleIndex = level.getParagraphProps().getLevel();
            level.getParagraphProps().remove(1000);
         }

         // Removing these two run properties keeps them out of what RtfListTableWriter writes
         // through writeContent for the level.
         level.getRunProps().remove(370);
         level.getRunProps().remove(360);
      }

      super.exitDestination();
   }

   @Override
   void enterDestination (RtfToken path) {
      // The null check skips creation when a level was passed in or has already been made.
      if (currentType().getValue() == 65 && level == null) {
         // The count is taken before adding, so it is the new level's 0-based index; the third
         // level gets 2.
         level = new ListLevelFormat(getDocument(), listTemplate.getLevelCount());
         listTemplate.addLevel(level);
      }

   }

   @Override
   void handleText (RtfToken token) {
      switch (currentType().getValue()) {
         case 66:
            // Only \leveltext is parsed. \levelnumbers gets no handler, because RtfListTableWriter
            // rebuilds those numbers from the text.
            setLevelText(token.getTextNoSemi());
            break;
      }

   }

   @Override
   void handleAttribute (RtfToken token) throws IOException {
      // Keyword pairs such as \levelnfc and \levelnfcn share one setter, and the writer emits both
      // names from that single value.
      switch (levelKeywords.indexOf(token.getString())) {
         case 0:
         case 1:
            level.setTextTabPosition(token.getIntValue());
            break;
         case 2:
         case 3:
            level.setListLevelId(token.getIntValue());
            break;
         case 4:
            level.setStartNumber(token.getIntValue());
            break;
         case 5:
            // This flag decides whether RtfListTableWriter writes \levelold together with the
            // fields set in cases 6–9.
            level.numberingTentative = token.isOnFlag();
            break;
         case 6:
            level.numberingHidden = token.isOnFlag();
            break;
         case 7:
            level.numberingRestart = token.isOnFlag();
            break;
         case 8:
            level.tabIndex = token.getIntValue();
            break;
         case 9:
            level.startValueOffset = token.getIntValue();
            break;
         case 10:
            level.setIndentTwips(token.getIntValue());
            break;
         case 11:
            level.setFollowedByTab(token.isOnFlag());
            break;
         case 12:
            // An off flag leaves the level unchanged.
            if (token.isOnFlag()) {
               level.setLevelNumberChecked(-1);
            }
            break;
         case 13:
            level.setPictureIndex(token.getIntValue());
            break;
         default:
            parseUnknown(token);
      }

   }

   @Override
   public TextStyle getTextStyle () {
      return level.getRunProps();
   }

   @Override
   public ParagraphProperties getParagraphProps () {
      return level.getParagraphProps();
   }
}

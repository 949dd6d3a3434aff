/*
 * Writes the list table and the list override table from the document's list collection. write
 * stores the context that every private method reaches through getWriter, so it has to run first.
 * Both tables are written only when at least one override list exists. Each definition becomes a
 * \list group with its levels. Each override becomes a \listoverride group, and its overridden
 * levels reuse the same level writer. Level text is written length-prefixed, and its placeholder
 * positions become \levelnumbers, the form ListLevelParser checks when reading.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.ValueCodec;

class RtfListTableWriter {
   /**
    * Set by writeList for the current definition and read by writeListStyle, so it is meaningful
    * only during writeList.
    */
   private int listType;
   private StyleContext context;

   /**
    * Writes the level text and returns the 1-based positions of its placeholder characters.
    */
   private StringBuilder writeEncodedText (String numText) throws IOException {
      StringBuilder buf = new StringBuilder();
      // The length is written as one character and counts the characters of numText before
      // escaping; a 3-character text starts with character 3.
      getWriter().writeEscapedChar((char) numText.length());

      for (int i = 0; i < numText.length(); i++) {
         char ch = numText.charAt(i);
         if (ListLevelFormat.isSpecialChar(ch)) {
            getWriter().writeEscapedChar(ch);
            // Positions are 1-based within numText. If the characters at indexes 0 and 2 are
            // special, buf holds characters 1 and 3.
            buf.append((char) (i + 1));
         } else {
            getWriter().writeEscapedTextOpt(Character.toString(ch), true);
         }
      }

      return buf;
   }

   private void writeListTable ()
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
         InvocationTargetException {
      getWriter().writeGroupText("\\*\\listtable");
      // Picture bullets come before the list definitions inside the same group.
      writeListPictures();
      writeLists();
      getWriter().endGroup();
      getWriter().newlineIfEnabled();
   }

   private void writeListStyle (int listSize) throws IOException {
      // Types 0 and 1 write \listsimple only for a one-level list. Any other type writes
      // \listhybrid whatever its size.
      switch (listType) {
         case 0:
         case 1:
            if (listSize == 1) {
               getWriter().writeIfValid("\\listsimple");
            }

            break;
         default:
            getWriter().writeIfValid("\\listhybrid");
      }
   }

   private void writeList (CellNode def) throws IOException {
      getWriter().writeGroupText("\\list");
      getWriter().writeControlWord("\\listtemplateid", def.getSpan());
      // Must be set before writeListStyle, which reads it.
      listType = def.getLevel();
      writeListStyle(def.getBorder().getLevelCount());

      for (int i = 0; i < def.getBorder().getLevelCount(); i++) {
         ListLevelFormat item = def.getBorder().levelAt(i);
         // A type of 2 passes multiList, so each level also gets \leveltemplateid with its
         // position.
         writeListLevel(item, i, def.getLevel() == 2);
      }

      getWriter().writeGroupValue("\\listname", def.getLabel());
      getWriter().writeControlWord("\\listid", def.getIndex());
      // A primary definition names its linked style, a secondary one refers to it by table style
      // offset, and any other writes neither.
      if (def.isPrimary()) {
         getWriter().writeGroupValue("\\*\\liststylename", def.findLinkedEntry().getName());
      } else if (def.isSecondary()) {
         getWriter().writeControlWord("\\liststyleid", def.findLinkedEntry().getTableStyle().getOffsetValue());
      }

      getWriter().endGroup();
      getWriter().newlineIfEnabled();
   }

   private void writeListLevel (ListLevelFormat level, int levelIndex, boolean multiList) throws IOException {
      getWriter().writeGroupText("\\listlevel");
      int nfc = ValueCodec.toCode(Integer.valueOf(level.getTextTabPosition()));
      getWriter().writeControlWord("\\levelnfc", nfc);
      getWriter().writeControlWord("\\levelnfcn", nfc);
      // The nfc variable is reused for the alignment code once both nfc words are out.
      nfc = ValueCodec.toCode(Integer.valueOf(level.getListLevelId()));
      getWriter().writeControlWord("\\leveljc", nfc);
      getWriter().writeControlWord("\\leveljcn", nfc);
      getWriter().writeControlWord("\\levelstartat", level.getStartValueNumber());
      // The legacy words are written only for levels marked numberingTentative, which
      // ListLevelParser sets from \levelold.
      if (level.numberingTentative) {
         getWriter().writeGroupBool("\\levelold", true);
         getWriter().writeGroupBool("\\levelprev", level.numberingHidden);
         getWriter().writeGroupBool("\\levelprevspace", level.numberingRestart);
         getWriter().writeControlWord("\\levelindent", level.tabIndex);
         getWriter().writeControlWord("\\levelspace", level.startValueOffset);
      }

      getWriter().writeGroupText("\\leveltext");
      if (multiList) {
         getWriter().writeControlWord("\\leveltemplateid", levelIndex);
      }

      // buf is filled while the text is written and then emitted as \levelnumbers, so the two
      // match.
      StringBuilder buf = writeEncodedText(level.getNumberText());
      getWriter().endControl();
      getWriter().endGroup();
      getWriter().writeGroupText("\\levelnumbers");

      for (int i = 0; i < buf.length(); i++) {
         getWriter().writeEscapedChar(buf.charAt(i));
      }

      getWriter().endControl();
      getWriter().endGroup();
      getWriter().writeControlWord("\\levelfollow", ValueCodec.toCode(Integer.valueOf(level.getIndentTwips())));
      getWriter().writeToggleWord("\\levellegal", level.isFollowedByTab());
      getWriter().writeToggleWord("\\levelnorestart", level.isLevelChanged());
      context.getBodyWriter().writeContent(level.getRunProps(), false);
      // styleIndex is filled by ListLevelParser.exitDestination from paragraph property 1000; a
      // value of 4095 writes no \s.
      if (level.styleIndex != 4095) {
         getWriter().writeControlWord("\\s", level.styleIndex);
      }

      // Paragraph properties follow the run properties inside the same \listlevel group.
      context.getPagesWriter().writeProperties(level.getParagraphProps(), false, true);
      if (level.hasPicture()) {
         getWriter().writeControlWord("\\levelpicture", level.getPictureIndex());
      }

      getWriter().endGroup();
      getWriter().newlineIfEnabled();
   }

   private void writeListPictures ()
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
         InvocationTargetException {
      ListCollection lists = context.getDocument().getStyles();
      // With no picture bullets the \*\listpicture group is left out.
      if (lists.getPictureBulletCount() != 0) {
         getWriter().writeGroupText("\\*\\listpicture");

         for (int i = 0; i < lists.getPictureBulletCount(); i++) {
            Shape shape = lists.getPictureBullet(i);
            context.getShapeWriter().writePicture(shape);
         }

         getWriter().endGroup();
         getWriter().newlineIfEnabled();
      }
   }

   private void writeLists () throws IOException {
      ListCollection lists = context.getDocument().getStyles();

      for (int i = 0; i < lists.getDefinitionCount(); i++) {
         CellNode listDef = lists.getDefinition(i);
         writeList(listDef);
      }

   }

   private void writeListOverrides () throws IOException {
      getWriter().writeGroupText("\\*\\listoverridetable");
      ListCollection lists = context.getDocument().getStyles();

      for (int i = 0; i < lists.getListCount(); i++) {
         getWriter().writeGroupText("\\listoverride");
         DataStyle list = lists.getListAt(i);
         getWriter().writeControlWord("\\listid", list.getOffsetValue());
         getWriter().writeControlWord("\\listoverridecount", list.getRefs().size());
         // \ls is the 1-based position in the collection, not the index ListOverrideParser read;
         // the first override writes \ls1.
         getWriter().writeControlWord("\\ls", i + 1);

         for (ListLevel level : (Iterable<ListLevel>) list.getRefs()) {
            getWriter().writeGroupText("\\lfolevel");
            if (level.legalNumbering) {
               getWriter().writeIfValid("\\listoverridestartat");
               // An overridden level writes its own \levelstartat inside writeListLevel, so it is
               // skipped here to avoid writing it twice.
               if (!level.overridden) {
                  getWriter().writeControlWord("\\levelstartat", level.start);
               }
            }

            if (level.overridden) {
               getWriter().writeControlWord("\\listoverrideformat", 9);
               // The level index passed is the level's getKind value, and \leveltemplateid follows
               // when the override's list data has type 2.
               writeListLevel(level.getProperties(), level.getProperties().getKind(),
                  list.getCellData().getLevel() == 2);
            }

            getWriter().endGroup();
         }

         getWriter().endGroup();
      }

      getWriter().endGroup();
      getWriter().newlineIfEnabled();
   }

   private RtfBuilder getWriter () {
      return context.getBuilder();
   }

   void write (StyleContext contextInfo)
      throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
         InvocationTargetException {
      context = contextInfo;
      // Definitions with no override list lead to neither table being written.
      if (context.getDocument().getStyles().getListCount() != 0) {
         writeListTable();
         writeListOverrides();
      }

   }
}

/*
 * Holds two-way tables between RTF keywords and integer codes for note placement, note restarting,
 * note numbering, justification and a set of hex-string keys. The parse* methods map a keyword to
 * its code, and the *Name methods map a code back to its keyword. The Name methods that take an
 * Object return null for a null argument and otherwise cast it to Integer, so a non-Integer
 * argument throws ClassCastException. All tables are filled once in the static initializer, and
 * the methods here only read them afterwards.
 */
package com.solteto.writer;

import app.chart.StringIntBiMap;

class KeywordValueTables {
   /**
    * Each plain table has a twin whose keys carry an extra "a" after the backslash and use the
    * same codes; for example, \endnotes and \aendnotes both map to 0. DocumentControlHandler
    * stores the two under different property ids.
    */
   private static StringIntBiMap endnotePositions = new StringIntBiMap();
   private static StringIntBiMap autoEndnotePositions = new StringIntBiMap();
   private static StringIntBiMap footnoteRestartModes = new StringIntBiMap();
   private static StringIntBiMap autoFootnoteRestartModes = new StringIntBiMap();
   private static StringIntBiMap noteNumberFormats = new StringIntBiMap();
   private static StringIntBiMap autoNoteNumberFormats = new StringIntBiMap();
   private static StringIntBiMap justifyModes = new StringIntBiMap();
   private static StringIntBiMap unicodeBomTypes = new StringIntBiMap();

   static int parseEndnotePosition(String keyword) {
      return endnotePositions.findValue(keyword);
   }

   static String justifyName(int value) {
      return justifyModes.findKey(value);
   }

   static String endnotePositionName(Object value) {
      // The cast unboxes the argument, so passing a Long or a String fails here instead of finding
      // no key.
      return value == null ? null : endnotePositions.findKey((Integer)value);
   }

   static int parseAutoEndnotePosition(String keyword) {
      return autoEndnotePositions.findValue(keyword);
   }

   static String unicodeBomName(int value) {
      return unicodeBomTypes.findKey(value);
   }

   static String autoEndnotePositionName(Object value) {
      return value == null ? null : autoEndnotePositions.findKey((Integer)value);
   }

   static int parseFootnoteRestart(String keyword) {
      return footnoteRestartModes.findValue(keyword);
   }

   static String footnoteRestartName(Object value) {
      return value == null ? null : footnoteRestartModes.findKey((Integer)value);
   }

   static int parseAutoFootnoteRestart(String keyword) {
      return autoFootnoteRestartModes.findValue(keyword);
   }

   static String autoFootnoteRestartName(Object value) {
      return value == null ? null : autoFootnoteRestartModes.findKey((Integer)value);
   }

   static int parseNoteNumberFormat(String keyword) {
      return noteNumberFormats.findValue(keyword);
   }

   static String noteNumberFormatName(Object value) {
      return value == null ? null : noteNumberFormats.findKey((Integer)value);
   }

   static int parseAutoNoteNumberFormat(String keyword) {
      return autoNoteNumberFormats.findValue(keyword);
   }

   static String autoNoteNumberFormatName(Object value) {
      return value == null ? null : autoNoteNumberFormats.findKey((Integer)value);
   }

   static int parseJustify(String keyword) {
      return justifyModes.findValue(keyword);
   }

   static int parseUnicodeBom(String keyword) {
      return unicodeBomTypes.findValue(keyword);
   }

   static {
      // The codes do not follow insertion order: \endnotes is 0, \ftnbj is 1, \ftntj is 2 and
      // \enddoc is 3.
      endnotePositions.put("\\endnotes", 0);
      endnotePositions.put("\\enddoc", 3);
      endnotePositions.put("\\ftntj", 2);
      endnotePositions.put("\\ftnbj", 1);
      autoEndnotePositions.put("\\aendnotes", 0);
      autoEndnotePositions.put("\\aenddoc", 3);
      autoEndnotePositions.put("\\aftntj", 2);
      autoEndnotePositions.put("\\aftnbj", 1);
      footnoteRestartModes.put("\\ftnrstpg", 2);
      footnoteRestartModes.put("\\ftnrestart", 1);
      footnoteRestartModes.put("\\ftnrstcont", 0);
      // The auto restart table has two entries where the plain table has three, so code 2, which
      // \ftnrstpg uses, has no auto keyword.
      autoFootnoteRestartModes.put("\\aftnrestart", 1);
      autoFootnoteRestartModes.put("\\aftnrstcont", 0);
      // The codes are sparse; for example, 5 to 8 are never used, and \ftnnchi maps to 9. The auto
      // table below repeats these exact codes, so parse and name lookups work the same way for
      // both prefixes.
      noteNumberFormats.put("\\ftnnar", 0);
      noteNumberFormats.put("\\ftnnruc", 1);
      noteNumberFormats.put("\\ftnnrlc", 2);
      noteNumberFormats.put("\\ftnnauc", 3);
      noteNumberFormats.put("\\ftnnalc", 4);
      noteNumberFormats.put("\\ftnnchi", 9);
      noteNumberFormats.put("\\ftnnchosung", 25);
      noteNumberFormats.put("\\ftnncnum", 18);
      noteNumberFormats.put("\\ftnndbnum", 10);
      noteNumberFormats.put("\\ftnndbnumd", 11);
      noteNumberFormats.put("\\ftnndbnumt", 16);
      noteNumberFormats.put("\\ftnndbnumk", 17);
      noteNumberFormats.put("\\ftnndbar", 14);
      noteNumberFormats.put("\\ftnnganada", 24);
      noteNumberFormats.put("\\ftnngbnum", 26);
      noteNumberFormats.put("\\ftnngbnumd", 27);
      noteNumberFormats.put("\\ftnngbnuml", 28);
      noteNumberFormats.put("\\ftnngbnumk", 29);
      noteNumberFormats.put("\\ftnnzodiac", 30);
      noteNumberFormats.put("\\ftnnzodiacd", 31);
      noteNumberFormats.put("\\ftnnzodiacl", 32);
      autoNoteNumberFormats.put("\\aftnnar", 0);
      autoNoteNumberFormats.put("\\aftnnruc", 1);
      autoNoteNumberFormats.put("\\aftnnrlc", 2);
      autoNoteNumberFormats.put("\\aftnnauc", 3);
      autoNoteNumberFormats.put("\\aftnnalc", 4);
      autoNoteNumberFormats.put("\\aftnnchi", 9);
      autoNoteNumberFormats.put("\\aftnnchosung", 25);
      autoNoteNumberFormats.put("\\aftnncnum", 18);
      autoNoteNumberFormats.put("\\aftnndbnum", 10);
      autoNoteNumberFormats.put("\\aftnndbnumd", 11);
      autoNoteNumberFormats.put("\\aftnndbnumt", 16);
      autoNoteNumberFormats.put("\\aftnndbnumk", 17);
      autoNoteNumberFormats.put("\\aftnndbar", 14);
      autoNoteNumberFormats.put("\\aftnnganada", 24);
      autoNoteNumberFormats.put("\\aftnngbnum", 26);
      autoNoteNumberFormats.put("\\aftnngbnumd", 27);
      autoNoteNumberFormats.put("\\aftnngbnuml", 28);
      autoNoteNumberFormats.put("\\aftnngbnumk", 29);
      autoNoteNumberFormats.put("\\aftnnzodiac", 30);
      autoNoteNumberFormats.put("\\aftnnzodiacd", 31);
      autoNoteNumberFormats.put("\\aftnnzodiacl", 32);
      // parseJustify feeds applyDocumentProperty, which stores the code in
      // characterSpacingControl, and justifyName(1) maps it back to \jcompress.
      justifyModes.put("\\jexpand", 0);
      justifyModes.put("\\jcompress", 1);
      unicodeBomTypes.put("", 0);
      // These keys are bare hex strings without a leading backslash, unlike every other table. No
      // key maps to code 6.
      unicodeBomTypes.put("feff", 1);
      unicodeBomTypes.put("fdff", 2);
      unicodeBomTypes.put("faff", 3);
      unicodeBomTypes.put("fbff", 4);
      unicodeBomTypes.put("ffff", 5);
      unicodeBomTypes.put("fcff", 7);
   }
}

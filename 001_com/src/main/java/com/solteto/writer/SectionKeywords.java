/*
 * Bidirectional tables between section-level keywords and integer codes. The *Keyword and *Value
 * methods turn stored codes back into keyword strings for SectionWriter; the *Code methods go from
 * keyword to code. Every map is filled once by the static initializer when the class loads.
 * Vertical alignment is handled apart, through an ordered AttributeIndex and explicit switches.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringIntBiMap;

class SectionKeywords {
   /**
    * There is one map per property family. Keys include the leading backslash, so callers must
    * pass the keyword in that form.
    */
   private static StringIntBiMap sectionBreaks = new StringIntBiMap();
   private static StringIntBiMap lineNumbering = new StringIntBiMap();
   private static StringIntBiMap pageNumberFormats = new StringIntBiMap();
   private static StringIntBiMap chapterSeparators = new StringIntBiMap();
   private static StringIntBiMap footnotePlacements = new StringIntBiMap();
   private static StringIntBiMap footnoteRestarts = new StringIntBiMap();
   private static StringIntBiMap endnoteRestarts = new StringIntBiMap();
   private static StringIntBiMap footnoteFormats = new StringIntBiMap();
   private static StringIntBiMap endnoteFormats = new StringIntBiMap();
   private static StringIntBiMap sectionColumnLayouts = new StringIntBiMap();
   /**
    * verticalAlignCode depends on the order of these five entries: it maps their positions 0 to 4,
    * so reordering them changes every returned code.
    */
   private static final AttributeIndex verticalAlignments = new AttributeIndex("\\vertalt", "\\vertal", "\\vertalb",
         "\\vertalc", "\\vertalj");

   static {
      // Section break codes run 0 to 4 in listing order.
      sectionBreaks.put("\\sbknone", 0);
      sectionBreaks.put("\\sbkcol", 1);
      sectionBreaks.put("\\sbkpage", 2);
      sectionBreaks.put("\\sbkeven", 3);
      sectionBreaks.put("\\sbkodd", 4);
      // Line-numbering codes are not in listing order: \lineppage is 0 and \linerestart is 1.
      lineNumbering.put("\\linerestart", 1);
      lineNumbering.put("\\lineppage", 0);
      lineNumbering.put("\\linecont", 2);
      pageNumberFormats.put("\\pgndec", 0);
      pageNumberFormats.put("\\pgnucrm", 1);
      pageNumberFormats.put("\\pgnlcrm", 2);
      pageNumberFormats.put("\\pgnucltr", 3);
      pageNumberFormats.put("\\pgnlcltr", 4);
      pageNumberFormats.put("\\pgnid", 57);
      chapterSeparators.put("\\pgnhnsh", 0);
      chapterSeparators.put("\\pgnhnsp", 1);
      chapterSeparators.put("\\pgnhnsc", 2);
      chapterSeparators.put("\\pgnhnsm", 3);
      chapterSeparators.put("\\pgnhnsn", 4);
      // No keyword is registered for footnote placement code 0.
      footnotePlacements.put("\\sftnbj", 1);
      footnotePlacements.put("\\sftntj", 2);
      footnoteRestarts.put("\\sftnrstpg", 2);
      footnoteRestarts.put("\\sftnrestart", 1);
      footnoteRestarts.put("\\sftnrstcont", 0);
      endnoteRestarts.put("\\saftnrestart", 1);
      endnoteRestarts.put("\\saftnrstcont", 0);
      // The footnote and endnote format tables use identical codes and differ only by the \sftn /
      // \saftn prefix. The codes are not contiguous, so any new entry must be added to both tables
      // with the same value.
      footnoteFormats.put("\\sftnnar", 0);
      footnoteFormats.put("\\sftnnruc", 1);
      footnoteFormats.put("\\sftnnrlc", 2);
      footnoteFormats.put("\\sftnnauc", 3);
      footnoteFormats.put("\\sftnnalc", 4);
      footnoteFormats.put("\\sftnnchi", 9);
      footnoteFormats.put("\\sftnnchosung", 25);
      footnoteFormats.put("\\sftnncnum", 18);
      footnoteFormats.put("\\sftnndbnum", 10);
      footnoteFormats.put("\\sftnndbnumd", 11);
      footnoteFormats.put("\\sftnndbnumt", 16);
      footnoteFormats.put("\\sftnndbnumk", 17);
      footnoteFormats.put("\\sftnndbar", 14);
      footnoteFormats.put("\\sftnnganada", 24);
      footnoteFormats.put("\\sftnngbnum", 26);
      footnoteFormats.put("\\sftnngbnumd", 27);
      footnoteFormats.put("\\sftnngbnuml", 28);
      footnoteFormats.put("\\sftnngbnumk", 29);
      footnoteFormats.put("\\sftnnzodiac", 30);
      footnoteFormats.put("\\sftnnzodiacd", 31);
      footnoteFormats.put("\\sftnnzodiacl", 32);
      endnoteFormats.put("\\saftnnar", 0);
      endnoteFormats.put("\\saftnnruc", 1);
      endnoteFormats.put("\\saftnnrlc", 2);
      endnoteFormats.put("\\saftnnauc", 3);
      endnoteFormats.put("\\saftnnalc", 4);
      endnoteFormats.put("\\saftnnchi", 9);
      endnoteFormats.put("\\saftnnchosung", 25);
      endnoteFormats.put("\\saftnncnum", 18);
      endnoteFormats.put("\\saftnndbnum", 10);
      endnoteFormats.put("\\saftnndbnumd", 11);
      endnoteFormats.put("\\saftnndbnumt", 16);
      endnoteFormats.put("\\saftnndbnumk", 17);
      endnoteFormats.put("\\saftnndbar", 14);
      endnoteFormats.put("\\saftnnganada", 24);
      endnoteFormats.put("\\saftnngbnum", 26);
      endnoteFormats.put("\\saftnngbnumd", 27);
      endnoteFormats.put("\\saftnngbnuml", 28);
      endnoteFormats.put("\\saftnngbnumk", 29);
      endnoteFormats.put("\\saftnnzodiac", 30);
      endnoteFormats.put("\\saftnnzodiacd", 31);
      endnoteFormats.put("\\saftnnzodiacl", 32);
      // Column layout codes run 0 to 3.
      sectionColumnLayouts.put("\\sectdefaultcl", 0);
      sectionColumnLayouts.put("\\sectspecifycl", 1);
      sectionColumnLayouts.put("\\sectspecifyl", 2);
      sectionColumnLayouts.put("\\sectspecifygenN", 3);
   }

   /**
    * Forward lookup from a keyword to its code, as registered in sectionBreaks.
    */
   static int sectionBreakCode(String value) {
      return sectionBreaks.findValue(value);
   }

   static String sectionBreakKeyword(int code) {
      return sectionBreaks.findKey(code);
   }

   static String footnotePlacementValue(Object value) {
      // The Object-taking variants accept a raw property from SectionProperties.getProperty. A
      // null value returns null without a lookup; a non-null value must be an Integer or the cast
      // throws ClassCastException.
      return value == null ? null : footnotePlacements.findKey(((Integer) value).intValue());
   }

   static int lineNumberingCode(String code) {
      return lineNumbering.findValue(code);
   }

   static String lineNumberingKeyword(int code) {
      return lineNumbering.findKey(code);
   }

   static String footnoteRestartValue(Object value) {
      return value == null ? null : footnoteRestarts.findKey(((Integer) value).intValue());
   }

   static int pageNumberFormatCode(String code) {
      return pageNumberFormats.findValue(code);
   }

   static String pageNumberFormatKeyword(int code) {
      return pageNumberFormats.findKey(code);
   }

   static String endnoteRestartValue(Object value) {
      return value == null ? null : endnoteRestarts.findKey(((Integer) value).intValue());
   }

   /**
    * The keyword's position in verticalAlignments is mapped to a code. For example, \vertalc is
    * position 3 and gives 1, \vertalj gives 2, and \vertalt gives 0. Both \vertal (position 1) and
    * \vertalb (position 2) give 3. Any other index yields Integer.MIN_VALUE.
    */
   static int verticalAlignCode(String code) {
      int ret;

      switch (verticalAlignments.indexOf(code)) {
      case 0:
         ret = 0;
         break;
      case 3:
         ret = 1;
         break;
      case 4:
         ret = 2;
         break;
      case 1:
         ret = 3;
         break;
      case 2:
         ret = 3;
         break;
      default:
         ret = Integer.MIN_VALUE;
      }
      return ret;
   }

   /**
    * This is the reverse of verticalAlignCode for codes 1 to 3; every other code, including 0 and
    * Integer.MIN_VALUE, gives \vertalt. Because 3 always maps to \vertal, a section read with
    * \vertalb is written back as \vertal.
    */
   static String verticalAlignKeyword(int code) {
      String ret;

      switch (code) {
      case 1:
         ret = "\\vertalc";
         break;
      case 2:
         ret = "\\vertalj";
         break;
      case 3:
         ret = "\\vertal";
         break;
      default:
         ret = "\\vertalt";
         break;
      }
      return ret;
   }

   /**
    * Same null and cast handling as footnotePlacementValue, applied to the footnote format table.
    */
   static String footnoteFormatValue(Object value) {
      return value == null ? null : footnoteFormats.findKey(((Integer) value).intValue());
   }

   static int chapterSeparatorCode(String code) {
      return chapterSeparators.findValue(code);
   }

   static String chapterSeparatorKeyword(int code) {
      return chapterSeparators.findKey(code);
   }

   static String endnoteFormatValue(Object value) {
      return value == null ? null : endnoteFormats.findKey(((Integer) value).intValue());
   }

   static int footnotePlacementCode(String code) {
      return footnotePlacements.findValue(code);
   }

   /**
    * Only a keyword lookup is used by SectionWriter for column layouts; no Object variant exists.
    */
   static String sectionColumnLayoutKeyword(int code) {
      return sectionColumnLayouts.findKey(code);
   }

   static int footnoteRestartCode(String code) {
      return footnoteRestarts.findValue(code);
   }

   static int endnoteRestartCode(String code) {
      return endnoteRestarts.findValue(code);
   }

   static int footnoteFormatCode(String code) {
      return footnoteFormats.findValue(code);
   }

   static int endnoteFormatCode(String code) {
      return endnoteFormats.findValue(code);
   }

   static int sectionColumnLayoutCode(String code) {
      return sectionColumnLayouts.findValue(code);
   }

}

/*
 * Registry of list marker styles, each with a CSS name, HTML type attribute, sort order, start
 * offset and, for symbol styles, a marker character and font. Static initialisation adds every
 * instance to the registry in declaration order, then four more names from the static block.
 * findByCssName searches all of them. fromStyle, fromTypeAndIndex and fromAttribute pick a style
 * from list level data or from an element type and nesting index, cycling disc, circle and square
 * for unordered levels.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.AttributeIndex;
import app.chart.ListUtils;
import app.chart.Strings;

class ListStyleType {
   /**
    * Declared before the constants so it exists when their initialisers call createPlain and
    * createSymbol; below them those calls would see null.
    */
   private static ArrayList registry = new ArrayList();
   private static ListStyleType circle = createSymbol("circle", "circle", 1, "o", "Courier New");
   private static ListStyleType disc = createSymbol("disc", "disc", 0, "\uf0b7", "Symbol");
   private static ListStyleType square = createSymbol("square", "square", 2, "\uf0a7", "Wingdings");
   private static ListStyleType decimal = createPlain("decimal", "1", 6, 0);
   private static ListStyleType decimalLeadingZero = createPlain("decimal-leading-zero", "1", 6, 22);
   private static ListStyleType lowerLatin = createPlain("lower-latin", "a", 11, 4);
   private static ListStyleType upperLatin = createPlain("upper-latin", "A", 9, 3);
   private static ListStyleType lowerRoman = createPlain("lower-roman", "i", 12, 2);
   private static ListStyleType upperRoman = createPlain("upper-roman", "I", 8, 1);
   private static final AttributeIndex typeIndex;
   private String cssName;
   private boolean symbolFont;
   private String htmlType;
   private int sortOrder;
   private int startOffset;
   private String bulletChar;
   private String bulletFontName;

   private ListStyleType(String cssName, boolean symbolFont, String htmlType, int sortOrder, int startOffset, String bulletChar, String bulletFontName) {
      this.cssName = cssName;
      this.symbolFont = symbolFont;
      this.htmlType = htmlType;
      this.sortOrder = sortOrder;
      this.startOffset = startOffset;
      this.bulletChar = bulletChar;
      this.bulletFontName = bulletFontName;
   }

   private static ListStyleType forIndex(int index) {
      // Cycles every three levels: 0 disc, 1 circle, 2 square, 3 disc again. A negative index
      // whose remainder is not 0 reaches the default and returns null.
      switch(index % 3) {
      case 0:
         return disc;
      case 1:
         return circle;
      case 2:
         return square;
      default:
         return null;
      }
   }

   static ListStyleType fromStyle(ListLevelFormat level) {
      // A match from fromAttribute wins; only when it returns null is the tab position mapped, and
      // unlisted values fall back to decimal.
      ListStyleType result = fromAttribute(level);
      if(result == null) {
         switch(level.getTextTabPosition()) {
         case 0:
         case 5:
         case 6:
            result = decimal;
            break;
         case 1:
            result = upperRoman;
            break;
         case 2:
            result = lowerRoman;
            break;
         case 3:
            result = upperLatin;
            break;
         case 4:
            result = lowerLatin;
            break;
         case 7:
            result = decimal;
            break;
         case 22:
            result = decimalLeadingZero;
            break;
         default:
            result = decimal;
         }
      }

      return result;
   }

   static ListStyleType findByCssName(String name) {
      // Linear scan in registration order with exact comparison; the first match is returned, or
      // null when none matches.
      Iterator iterator = registry.iterator();

      ListStyleType candidate;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         candidate = (ListStyleType)iterator.next();
      } while(!Strings.equalsExact(candidate.getCssName(), name));

      return candidate;
   }

   static ListStyleType fromTypeAndIndex(String type, int index) {
      // type must not be null; it is lowercased, then 'ol' always gives decimal, 'ul' cycles by
      // index, and anything else returns null.
      switch(typeIndex.indexOf(type.toLowerCase())) {
      case 0:
         return decimal;
      case 1:
         return forIndex(index);
      default:
         return null;
      }
   }

   private static ListStyleType createPlain(String cssName, String htmlType, int sortOrder, int startOffset) {
      ListStyleType styleType = new ListStyleType(cssName, false, htmlType, sortOrder, startOffset, "", "");
      ListUtils.add(registry, styleType);
      return styleType;
   }

   private static ListStyleType createSymbol(String cssName, String htmlType, int sortOrder, String bulletChar, String bulletFontName) {
      // Every symbol style gets start offset 23, whatever its name.
      ListStyleType styleType = new ListStyleType(cssName, true, htmlType, sortOrder, 23, bulletChar, bulletFontName);
      ListUtils.add(registry, styleType);
      return styleType;
   }

   String getCssName() {
      return this.cssName;
   }

   String getHtmlType() {
      return this.htmlType;
   }

   int getSortOrder() {
      return this.sortOrder;
   }

   String getBulletChar() {
      return this.bulletChar;
   }

   private static ListStyleType fromAttribute(ListLevelFormat level) {
      // Positions 2 to 4 of typeIndex pick a fixed style. Any other number text, including 'ol'
      // and 'ul', falls through to the tab check, where 23 or 255 cycles by level kind and
      // anything else returns null.
      switch(typeIndex.indexOf(level.getNumberText())) {
      case 2:
         return disc;
      case 3:
         return circle;
      case 4:
         return square;
      default:
         switch(level.getTextTabPosition()) {
         case 23:
         case 255:
            return forIndex(level.getKind());
         default:
            return null;
         }
      }
   }

   String getBulletFontName() {
      return this.bulletFontName;
   }

   boolean isSymbolFont() {
      return this.symbolFont;
   }

   int getStartOffset() {
      return this.startOffset;
   }

   static {
      // These are registered after the named constants and are reachable only through
      // findByCssName; the greek styles carry an empty HTML type.
      createPlain("lower-alpha", "a", 11, 4);
      createPlain("upper-alpha", "A", 9, 3);
      createPlain("lower-greek", "", 11, 4);
      createPlain("upper-greek", "", 9, 3);
      // Shared by fromTypeAndIndex and fromAttribute: indices 0 and 1 are tag names, and 2 to 4
      // are the same strings the symbol styles use as bulletChar.
      typeIndex = new AttributeIndex(new String[]{"ol", "ul", "\uf0b7", "o", "\uf0a7"});
   }
}

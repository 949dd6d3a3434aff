/*
 * Maps the \shpbx… and \shpby… anchor keywords to codes and back. ShapeHandler calls the code
 * lookups from handleDefault and treats Integer.MIN_VALUE as no match. The codes match the ones
 * ShapeHandler stores for keys 912 and 914 (column or paragraph 2, margin 0, page 1).
 */
package com.solteto.writer;

import app.chart.StringIntBiMap;

class ShapePosition {
   private static StringIntBiMap xPositions = new StringIntBiMap();
   private static StringIntBiMap yPositions = new StringIntBiMap();

   static {
      xPositions.put("\\shpbxcolumn", 2);
      xPositions.put("\\shpbxmargin", 0);
      xPositions.put("\\shpbxpage", 1);
      yPositions.put("\\shpbymargin", 0);
      yPositions.put("\\shpbypara", 2);
      yPositions.put("\\shpbypage", 1);
   }

   static int xPositionCode(String code) {
      return xPositions.findValue(code);
   }

   static String xPositionKeyword(int code) {
      // \shpbxcolumn, or \shpbypara for the vertical lookup, is passed as the fallback for codes
      // not in the map.
      return xPositions.findKeyOr(code, "\\shpbxcolumn");
   }

   static int yPositionCode(String code) {
      return yPositions.findValue(code);
   }

   static String yPositionKeyword(int code) {
      return yPositions.findKeyOr(code, "\\shpbypara");
   }
}

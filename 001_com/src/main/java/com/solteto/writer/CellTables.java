/*
 * Holds static two-way tables between cell keywords and integer codes. The reader turns a keyword
 * into a stored code, and the writer turns the code back into the same keyword. Shading patterns
 * expose only the code-to-keyword direction.
 */
package com.solteto.writer;

import app.chart.StringIntBiMap;

/**
 * String-int tables that map RTF cell control words to internal constants.
 */
class CellTables {
  /**
   * The three tables are filled once in the static block below, before any parse or format call.
   */
  private static StringIntBiMap verticalAlign = new StringIntBiMap();
  private static StringIntBiMap textDirection = new StringIntBiMap();
  private static StringIntBiMap shadingPattern = new StringIntBiMap();

  static {
    verticalAlign.put("\\clvertalt", 0);
    verticalAlign.put("\\clvertalc", 1);
    verticalAlign.put("\\clvertalb", 2);
    textDirection.put("\\cltxlrtb", 0);
    textDirection.put("\\cltxbtlr", 3);
    textDirection.put("\\cltxtbrl", 1);
    textDirection.put("\\cltxlrtbv", 4);
    textDirection.put("\\cltxtbrlv", 5);
    shadingPattern.put("\\clbghoriz", 20);
    shadingPattern.put("\\clbgvert", 21);
    shadingPattern.put("\\clbgfdiag", 22);
    shadingPattern.put("\\clbgbdiag", 23);
    shadingPattern.put("\\clbgcross", 24);
    shadingPattern.put("\\clbgdcross", 25);
    shadingPattern.put("\\clbgdkhoriz", 14);
    shadingPattern.put("\\clbgdkvert", 15);
    shadingPattern.put("\\clbgdkfdiag", 16);
    shadingPattern.put("\\clbgdkbdiag", 17);
    shadingPattern.put("\\clbgdkcross", 18);
    shadingPattern.put("\\clbgdkdcross", 19);
  }

  static int parseVerticalAlign(String rtf) {
    // CellHandler treats Integer.MIN_VALUE from this call as "not a vertical alignment word".
    return verticalAlign.findValue(rtf);
  }

  static String formatVerticalAlign(int value) {
    // CellWriter passes the result to writeIfValid, which writes nothing for an empty string.
    return verticalAlign.findKey(value);
  }

  static int parseTextDirection(String rtf) {
    return textDirection.findValue(rtf);
  }

  static String formatTextDirection(int value) {
    return textDirection.findKey(value);
  }

  /**
   * The flags of a shading Style map to a pattern word, so 24 gives \clbgcross.
   */
  static String formatShadingPattern(int flags) {
    return shadingPattern.findKey(flags);
  }
}

package app.chart;

/**
 * Reads numbers written with Hebrew letters one character at a time. classify returns 0 for an
 * invalid number, 1 for a character that is not part of one, 2 when the number has ended and 3 to
 * go on. A single stroke (U+05F3 or ') after the letters ends the number; a double stroke
 * (U+05F4 or ") must be followed by exactly one more letter.
 */
public class CharClassifier {

  private static final String LETTERS =
      "\u05D0\u05D1\u05D2\u05D3\u05D4\u05D5\u05D6\u05D7\u05D8\u05D9\u05DB\u05DC\u05DE\u05E0"
      + "\u05E1\u05E2\u05E4\u05E6\u05E7\u05E8\u05E9\u05EA";
  private static final int[] VALUES =
      {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400};

  public static boolean isNumberStart(char ch) {
    return LETTERS.indexOf(ch) >= 0;
  }

  public static int classify(char ch, NumberState state) {
    int i = LETTERS.indexOf(ch);
    if (i >= 0) {
      state.value += VALUES[i];
      if (state.marked) {
        return 2;
      }
      return 3;
    }
    if (ch == '\u05F3' || ch == '\'') {
      return state.marked || state.value == 0 ? 0 : 2;
    }
    if (ch == '\u05F4' || ch == '"') {
      if (state.marked || state.value == 0) {
        return 0;
      }
      state.marked = true;
      return 3;
    }
    return 1;
  }
}

package app.chart;

/**
 * Space test shared by the parsers: whitespace and the Unicode space separators, so the no-break
 * space counts too.
 */
public class SpaceChars {

  public static boolean isSpace(char c) {
    return Character.isWhitespace(c) || Character.isSpaceChar(c);
  }
}

package app.chart;

/**
 * Case-insensitive comparisons of whole strings and of regions.
 */
public class TextMatcher {

  public static boolean matches(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /**
   * False when either region runs past the end of its string.
   */
  public static boolean matchesAt(String text, int offset, String other, int otherOffset, int length) {
    return text.regionMatches(true, offset, other, otherOffset, length);
  }
}

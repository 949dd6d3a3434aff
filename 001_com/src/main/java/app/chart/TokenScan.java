package app.chart;

/**
 * A scan from Spacing.readDigits: type 2 for a digit run with its value, 4 for one other
 * character, 3 for nothing left and 1 for a run too long. The scan covers length characters of
 * text from start.
 */
public class TokenScan {
  public int type;
  public int value;
  public int start;
  public int length;
  public String text;

  /**
   * The character at offset i of the scan.
   */
  public char charAt(int i) {
    return text.charAt(start + i);
  }
}

package app.chart;

/**
 * Splits text into runs of spaces or tabs, line breaks and other characters.
 */
class WhitespaceRunTokenizer {

  private String text;
  private int currentType;
  private IteratorCursor tokens;
  private boolean hasMore;

  /**
   * Gets a value specifying whether a code point is a newline.
   * @param c A Unicode code point.
   * @return True if the code point is a newline; otherwise, false.
   */
  private static boolean isNewline(int c) {
    return c == '\n' || c == '\r';
  }

  /**
   * Gets a value specifying whether a code point is a space or a tab.
   * @param c A Unicode code point.
   * @return True if the code point is a space or a tab; otherwise, false.
   */
  private static boolean isSpaceOrTab(int c) {
    return c == ' ' || c == '\t';
  }

  /**
   * Gets the type of a character.
   * @param c A character.
   * @return An integer indicating the type of a character.
   */
  private static int classify(int c) {
    return isSpaceOrTab(c) ? 1 : (isNewline(c) ? 2 : 0);
  }

  /**
   * Sets the text.
   * @param text A String.
   */
  public void setText(String text) {
    // Null is treated as empty text, and nextRun then returns false at once.
    text = (text == null) ? "" : text;
    tokens = new IteratorCursor(new CodePointIterator(text));
    // Primes the cursor so that current() holds the first code point when nextRun starts.
    hasMore = tokens.advance();
  }

  /**
   * Reads the next run of characters of the same type.
   * @return True if a run was read; otherwise, false.
   */
  public boolean nextRun() {
    if (!hasMore) {
      return false;
    }
    // The first code point fixes the run's type. For example, "ab  \r\nc" yields "ab", "  ",
    // "\r\n" and "c", with types 0, 1, 2 and 0.
    boolean firstRun = true;
    int type = -1;
    StringBuilder builder = new StringBuilder();
    while(true) {
      // Iterates code points, so a surrogate pair stays together.
      int c = (Integer) tokens.current();
      int t = WhitespaceRunTokenizer.classify(c);
      if (firstRun) {
        type = t;
        firstRun = false;
      }
      // The differing code point is not consumed; it starts the next run.
      if (t != type) {
        break;
      }
      StringBuilderUtil.appendNonNull(builder, SurrogatePairUtils.fromCodePoint(c));
      // get the next token, if available
      if (!tokens.advance()) {
        currentType = type;
        text = builder.toString();
        hasMore = false;
        return true;
      }
    }
    currentType = type;
    text = builder.toString();
    return true;
  }

  /**
   * Gets the current run.
   * @return The current run.
   */
  public String getRun() {
    return text;
  }

  /**
   * Gets the type of the current run: 0 for other characters, 1 for spaces or
   * tabs, 2 for line breaks.
   * @return The type of the current run.
   */
  public int getRunType() {
    return currentType;
  }

  /**
   * Gets the current run as a string.
   * @return The current run as a string.
   */
  @Override
  public String toString() {
    return getRun();
  }
}

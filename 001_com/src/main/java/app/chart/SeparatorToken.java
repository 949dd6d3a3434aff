package app.chart;

/**
 * index and character hold the cursor from before spaces were skipped, so lex can roll back.
 */
class SeparatorToken {
  public int index;
  public char character;
  public int type;        /* separator token type */
}
